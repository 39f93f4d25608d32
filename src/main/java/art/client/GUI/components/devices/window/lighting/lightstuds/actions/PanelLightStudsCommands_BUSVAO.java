/*
 * Offers two constructors: a one-argument form that needs only the studs device, and a full form
 * that takes a prepared commands object, a results table and a tabbed pane. WindowLightStuds adds
 * this panel by its class.
 */
package art.client.GUI.components.devices.window.lighting.lightstuds.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.lighting.lightstuds.LightStuds;
import art.library.model.devices.lighting.lightstuds.LightStudsCommands;

/**
 * The commands of a line of light studs, edited and sent as PanelDeviceCommands does.
 */
public class PanelLightStudsCommands_BUSVAO extends PanelDeviceCommands {

	public PanelLightStudsCommands_BUSVAO(LightStuds device) {
		// Passes a fresh LightStudsCommands and null for both the results table and the tabbed
		// pane.
		this(device, new LightStudsCommands(), null, null);
	}

	public PanelLightStudsCommands_BUSVAO(LightStuds device, LightStudsCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		// initialise runs after the base constructor has received all four arguments.
		initialise();
	}
}
