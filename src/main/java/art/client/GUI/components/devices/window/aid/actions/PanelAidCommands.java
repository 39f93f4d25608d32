/*
 * Commands panel for an AID device. The one-argument constructor starts from an empty AidCommands
 * with no results table or tabbed pane, and both constructors call initialise only after the
 * parent constructor has stored the arguments.
 */
package art.client.GUI.components.devices.window.aid.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.aid.Aid;
import art.library.model.devices.aid.AidCommands;

/**
 * The commands of an incident-detection (AID) device, edited and sent as PanelDeviceCommands does.
 */
public class PanelAidCommands extends PanelDeviceCommands {

	public PanelAidCommands(Aid device) {
		this(device, new AidCommands(), null, null);
	}

	public PanelAidCommands(Aid device, AidCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		initialise();
	}
}
