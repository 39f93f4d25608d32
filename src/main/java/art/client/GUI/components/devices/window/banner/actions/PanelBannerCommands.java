/*
 * Commands panel for a banner sign. The one-argument constructor starts from an empty
 * BannerCommands with no results table or tabbed pane, and both constructors call initialise only
 * after the parent constructor has stored the arguments.
 */
package art.client.GUI.components.devices.window.banner.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.vms.banner.Banner;
import art.library.model.devices.vms.banner.BannerCommands;

/**
 * The commands of a banner sign, edited and sent as PanelDeviceCommands does.
 */
public class PanelBannerCommands extends PanelDeviceCommands {

	public PanelBannerCommands(Banner device) {
		this(device, new BannerCommands(), null, null);
	}

	public PanelBannerCommands(Banner device, BannerCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		initialise();
	}
}
