/*
 * Shows a single "Manual connection" check list offering Connect and Disconnect for the online
 * command. It preselects the option from commands.online.centralized.centralized and writes the
 * user's choice back into the same commands object.
 */
package art.client.GUI.components.devices.window.colors.rtz.actions;

import art.client.GUI.components.devices.window.Abstract.Actions.PanelButtonCommands;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

public class RTZ32_PanelCommandsCentralizedOnline extends PanelButtonCommands<Device, RTZ32_ControllerCommands> {
	// VARIABLES
	private RTZ32_ControllerCommands commands;

	enum OPTIONS {
		CENTRALIZED("Colors", 2, null, "colorsMode");

		private final String name;
		private final Object value;
		private final Object deselectionValue;
		private final String field;

		private OPTIONS(String name, Object value, Object deselectionValue, String field) {
			this.name = name;
			this.value = value;
			this.deselectionValue = deselectionValue;
			this.field = field;
		}

		public RTZ32_MultiCheckBoxComponent.CheckBoxOption getCheckBoxOption() {
			return new RTZ32_MultiCheckBoxComponent.CheckBoxOption(name, value, deselectionValue, field);
		}
	}

	@Override
	public void initialise(Device device, RTZ32_ControllerCommands commands) {
		// The field holds the caller's commands object, so changes made in selection() are visible
		// to whoever sends it.
		this.commands = commands;
		FlatPanel panel = new FlatPanel();

		FlatTableInput tableInput = new FlatTableInput(200);

		tableInput.addCheckList(Shared.getMessage("Manual connection"), new Object[] { Shared.getMessage("Connect"), Shared.getMessage("Disconnect") });
		tableInput.setField(Shared.getMessage("Manual connection"), this, "selection");

		// A true flag preselects Connect and a false flag preselects Disconnect.
		if (commands.online.centralized.centralized) {
			tableInput.setValue(Shared.getMessage("Manual connection"), Shared.getMessage("Connect"));
		} else if (!commands.online.centralized.centralized) {
			tableInput.setValue(Shared.getMessage("Manual connection"), Shared.getMessage("Disconnect"));
		}
		tableInput.revalidate();
		// The table becomes editable only once its starting value is in place.
		tableInput.setEditable(true);

		panel.setLayout(new BorderLayout());
		panel.add(tableInput.getScrollPane(), BorderLayout.CENTER);

		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	// METHODS
	// Invoked by name from the table input when the check list selection changes
	@SuppressWarnings("unused")
	private void selection(Object object) {
		// Only the first selected item is read. An empty list changes nothing.
		List<Object> objects = (ArrayList<Object>) object;

		if (objects.size() > 0) {
			String selected = (String) objects.get(0);

			// The labels are compared in their localised form, the same form added to the list. An
			// unmatched label leaves the online flag unchanged.
			if (selected.equals(Shared.getMessage("Connect"))) {
				commands.online.centralized.centralized = true;
			} else if (selected.equals(Shared.getMessage("Disconnect"))) {
				commands.online.centralized.centralized = false;
			}

		}
	}

}
