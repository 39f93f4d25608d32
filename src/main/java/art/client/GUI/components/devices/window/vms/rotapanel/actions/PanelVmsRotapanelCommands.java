/*
 * Command panel of a rotating-panel sign. The one-argument constructor starts from empty
 * VmsRotapanelCommands with no results table or tabbed pane, and initialise runs once the
 * superclass has stored those values.
 */
package art.client.GUI.components.devices.window.vms.rotapanel.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.vms.rotapanel.VmsRotapanel;
import art.library.model.devices.vms.rotapanel.VmsRotapanelCommands;

/**
 * The commands of a rotating-panel sign, edited and sent as PanelDeviceCommands does.
 */
public class PanelVmsRotapanelCommands extends PanelDeviceCommands {

	public PanelVmsRotapanelCommands(VmsRotapanel device) {
		this(device, new VmsRotapanelCommands(), null, null);
	}

	public PanelVmsRotapanelCommands(VmsRotapanel device, VmsRotapanelCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		initialise();
	}
}
