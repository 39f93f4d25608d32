/*
 * Gives an ASF sign the shared command editor and sender of PanelDeviceCommands, typed to
 * AsfCommands so that only ASF commands can be handed in.
 */
package art.client.GUI.components.devices.window.vms.asf.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.vms.asf.Asf;
import art.library.model.devices.vms.asf.AsfCommands;

/**
 * The commands of an ASF sign, edited and sent as PanelDeviceCommands does.
 */
public class PanelAsfCommands extends PanelDeviceCommands {

	public PanelAsfCommands(Asf device) {
		// Starts from fresh commands, with no results table and no tabbed pane.
		this(device, new AsfCommands(), null, null);
	}

	public PanelAsfCommands(Asf device, AsfCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		// Runs after super so the panel is built from the stored device and commands.
		initialise();
	}
}
