/*
 * Device window for a banner sign that replaces the window icon and adds the banner commands panel
 * as an action tab once the common tabs are set up.
 */
package art.client.GUI.components.devices.window.banner;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.banner.actions.PanelBannerCommands;
import art.library.model.devices.vms.banner.Banner;

/**
 * Device window of a banner sign: the common tabs and its commands.
 */
public class WindowBanner extends AbstractDeviceWindow {

	public WindowBanner(Banner device) {
		super(device);
	}

	@Override
	protected String getWindowIcon() {
		// Resource path of the 24x24 icon shown instead of the parent's icon.
		return "data/art.client/icons/24x24/maps-and-flags.png";
	}

	@Override
	protected void initialise() {
		// The parent's initialise runs first, so the common tabs exist before the command tab is
		// added.
		super.initialise();
		addTab(PanelBannerCommands.class, PANEL_TYPE.ACTION);
	}
}
