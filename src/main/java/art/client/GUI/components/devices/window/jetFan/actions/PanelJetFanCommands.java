/*
 * Offers two constructors: a one-argument form that needs only the fan, and a full form that takes
 * a prepared commands object plus a results table and a tabbed pane.
 */
package art.client.GUI.components.devices.window.jetFan.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.tunnel.jetfan.JetFan;
import art.library.model.devices.tunnel.jetfan.JetFanCommands;

/**
 * The commands of a tunnel jet fan, edited and sent as PanelDeviceCommands does.
 */
public class PanelJetFanCommands extends PanelDeviceCommands {

	public PanelJetFanCommands(JetFan device) {
		// Passes a fresh JetFanCommands and null for both the results table and the tabbed pane.
		this(device, new JetFanCommands(), null, null);
	}

	public PanelJetFanCommands(JetFan device, JetFanCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		// initialise runs after the base constructor has received all four arguments.
		initialise();
	}
}
