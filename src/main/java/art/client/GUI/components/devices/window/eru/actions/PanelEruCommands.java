/*
 * Builds a PanelDeviceCommands for an ERU with an EruCommands object and then calls initialise.
 * The one-argument constructor passes a new EruCommands with no results table and no tabbed pane.
 */
package art.client.GUI.components.devices.window.eru.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.eru.Eru;
import art.library.model.devices.eru.EruCommands;

/**
 * The commands of an ERU, edited and sent as PanelDeviceCommands does.
 */
public class PanelEruCommands extends PanelDeviceCommands {

	public PanelEruCommands(Eru device) {
		this(device, new EruCommands(), null, null);
	}

	public PanelEruCommands(Eru device, EruCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		// Called after the parent constructor, so the device and commands are already set when
		// initialise runs.
		initialise();
	}
}
