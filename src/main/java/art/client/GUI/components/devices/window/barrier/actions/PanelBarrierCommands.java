/*
 * Commands panel for a barrier. The one-argument constructor starts from an empty BarrierCommands
 * with no results table or tabbed pane, and both constructors call initialise only after the
 * parent constructor has stored the arguments.
 */
package art.client.GUI.components.devices.window.barrier.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.barrier.Barrier;
import art.library.model.devices.barrier.BarrierCommands;

/**
 * The commands of a barrier, edited and sent as PanelDeviceCommands does.
 */
public class PanelBarrierCommands extends PanelDeviceCommands {

	public PanelBarrierCommands(Barrier device) {
		this(device, new BarrierCommands(), null, null);
	}

	public PanelBarrierCommands(Barrier device, BarrierCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		initialise();
	}
}
