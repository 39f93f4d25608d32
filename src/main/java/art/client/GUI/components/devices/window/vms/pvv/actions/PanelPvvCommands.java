/*
 * Builds and fills the command form of a speed sign. initialise creates a Commands table and a
 * PanelPvvAlgorithm, puts them as two tabs in the inherited tabbed pane, and fills the inputs from
 * the current PvvCommands. fillCommands reads the inputs back into that same object, turning empty
 * or unreadable numbers and unticked boxes into the value that means no command. reload refreshes
 * only the algorithm tab.
 */
package art.client.GUI.components.devices.window.vms.pvv.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.vms.pvv.Pvv;
import art.library.model.devices.vms.pvv.PvvCommands;
import art.library.model.devices.vms.pvv.commands.PvvCommandsMessage;
import art.library.model.devices.vms.pvv.information.PvvInformationConfigurationSpeed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * The commands of a speed sign: the speed to show, its priority, turn off, reset and liberate,
 * and (second tab) the parameters of its speed algorithm.
 */
public class PanelPvvCommands extends PanelDeviceCommands {

	private FlatTableInput table;
	private PanelPvvAlgorithm panelAlgorithm;

	public PanelPvvCommands(Pvv device, PvvCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		initialise();
	}

	private PvvCommands pvvCommands() {
		return (PvvCommands) commands;
	}

	/** The speeds the sign can show (its configuration), or none when it lists none. */
	private Object[] speeds() {
		List<Object> lspeed = new ArrayList<>();
		// The empty first entry lets the combo choose no speed; it also means a length over 1
		// shows the configuration listed at least one speed.
		lspeed.add("");
		try {
			for (PvvInformationConfigurationSpeed speed : ((Pvv) device).getDeviceInformation().configuration.lspeed) {
				lspeed.add(String.valueOf(speed.speed));
			}
		} catch (Exception e) {
		}
		return lspeed.toArray();
	}

	@Override
	public void initialise() {
		table = new FlatTableInput(200);
		table.addTitle(Shared.getMessage("Commands"));
		Object[] speeds = speeds();
		// When no speeds are configured, the speed becomes a free numeric field from 0 to 200.
		if (speeds.length > 1) {
			table.addComboBox(Shared.getMessage("Speed"), speeds);
		} else {
			table.addNumericTextField(Shared.getMessage("Speed"), 0, 200);
		}
		table.addNumericTextField(Shared.getMessage("Priority"), 0, 1024);
		table.addCheckBox(Shared.getMessage("Turn off"), Shared.getMessage("Yes"), Shared.getMessage("No"));
		table.addCheckBox(Shared.getMessage("Reset"), Shared.getMessage("Yes"), Shared.getMessage("No"));
		table.addCheckBox(Shared.getMessage("Liberate"), Shared.getMessage("Yes"), Shared.getMessage("No"));
		PvvCommands c = pvvCommands();
		table.setValue(Shared.getMessage("Speed"), c.message == null ? "" : String.valueOf(c.message.speed));
		// A negative priority is shown as empty, which fillCommands reads back as -1.
		table.setValue(Shared.getMessage("Priority"), c.priority < 0 ? "" : c.priority);
		// Only the value 1 ticks a box; fillCommands writes 1 for ticked and -1 otherwise.
		table.setValue(Shared.getMessage("Turn off"), c.turnOff == 1);
		table.setValue(Shared.getMessage("Reset"), c.reset == 1);
		table.setValue(Shared.getMessage("Liberate"), c.liberate == 1);
		table.setEditable(true);
		panelAlgorithm = new PanelPvvAlgorithm((Pvv) device, c);

		// The tabbed pane is cleared first, so calling initialise again does not repeat the two
		// tabs.
		flatTabbedPane.removeAll();
		flatTabbedPane.addTab(Shared.getMessage("Commands"), table);
		flatTabbedPane.addTab(Shared.getMessage("Algorithm"), panelAlgorithm);
		setLayout(new BorderLayout());
		add(flatTabbedPane, BorderLayout.CENTER);
		add(getPanelResults(), BorderLayout.SOUTH);
	}

	/** Writes the inputs into the commands; an empty number is no command. */
	@Override
	public void fillCommands() {
		PvvCommands c = pvvCommands();
		Integer speed = number(table.getValue(Shared.getMessage("Speed")));
		// An empty or unreadable speed removes the message, so no speed command is sent; otherwise
		// a new PvvCommandsMessage replaces any earlier one.
		if (speed == null) {
			c.message = null;
		} else {
			c.message = new PvvCommandsMessage();
			c.message.speed = speed;
		}
		Integer priority = number(table.getValue(Shared.getMessage("Priority")));
		c.priority = priority == null ? -1 : priority;
		c.turnOff = Boolean.TRUE.equals(table.getValue(Shared.getMessage("Turn off"))) ? 1 : -1;
		c.reset = Boolean.TRUE.equals(table.getValue(Shared.getMessage("Reset"))) ? 1 : -1;
		c.liberate = Boolean.TRUE.equals(table.getValue(Shared.getMessage("Liberate"))) ? 1 : -1;
	}

	private static Integer number(Object value) {
		try {
			// Parsing as a double and truncating accepts decimals: "50.7" gives 50, while "" or
			// "abc" gives null.
			return value == null || value.toString().trim().isEmpty() ? null : (int) Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public void reload() {
		panelAlgorithm.reload();
	}
}
