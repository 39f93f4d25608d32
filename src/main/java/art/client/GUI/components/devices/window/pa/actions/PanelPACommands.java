/*
 * Offers two constructors: a one-argument form needing only the system, and a full form with
 * prepared commands, a results table and a tabbed pane.
 */
package art.client.GUI.components.devices.window.pa.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.audio.PA.Pa;
import art.library.model.devices.audio.PA.PaCommands;

/**
 * The commands of a public-address system, edited and sent as PanelDeviceCommands does.
 */
public class PanelPACommands extends PanelDeviceCommands {

	public PanelPACommands(Pa device) {
		// Passes a fresh PaCommands and null for both optional components.
		this(device, new PaCommands(), null, null);
	}

	public PanelPACommands(Pa device, PaCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		// initialise runs after the base constructor has received all four arguments.
		initialise();
	}
}
