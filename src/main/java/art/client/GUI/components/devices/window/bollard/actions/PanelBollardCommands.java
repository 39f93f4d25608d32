/*
 * Commands panel for a bollard. The one-argument constructor starts from an empty BollardCommands
 * with no results table or tabbed pane, and both constructors call initialise only after the
 * parent constructor has stored the arguments.
 */
package art.client.GUI.components.devices.window.bollard.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.bollard.Bollard;
import art.library.model.devices.bollard.BollardCommands;

/**
 * The commands of a bollard, edited and sent as PanelDeviceCommands does.
 */
public class PanelBollardCommands extends PanelDeviceCommands {

	public PanelBollardCommands(Bollard device) {
		this(device, new BollardCommands(), null, null);
	}

	public PanelBollardCommands(Bollard device, BollardCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		initialise();
	}
}
