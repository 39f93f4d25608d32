/*
 * Commands panel of a video wall. The one-argument constructor starts from an empty MuraCommands
 * with no results table or tabbed pane, so the panel can be built from the device alone.
 */
package art.client.GUI.components.devices.window.cctv.mura.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.cctv.mura.Mura;
import art.library.model.devices.cctv.mura.MuraCommands;

/**
 * The commands of a video wall, edited and sent as PanelDeviceCommands does.
 */
public class PanelMuraCommands extends PanelDeviceCommands {

	public PanelMuraCommands(Mura device) {
		this(device, new MuraCommands(), null, null);
	}

	public PanelMuraCommands(Mura device, MuraCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		// initialise runs after super, so the fields the parent constructor sets are in place when
		// the inputs are built.
		initialise();
	}
}
