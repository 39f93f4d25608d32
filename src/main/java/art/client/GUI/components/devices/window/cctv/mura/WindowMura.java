/*
 * Device window of a video wall, showing the common tabs from AbstractDeviceWindow followed by a
 * commands tab.
 */
package art.client.GUI.components.devices.window.cctv.mura;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.cctv.mura.actions.PanelMuraCommands;
import art.library.model.devices.cctv.mura.Mura;

/**
 * Device window of a video wall: the common tabs and its commands.
 */
public class WindowMura extends AbstractDeviceWindow {

	public WindowMura(Mura device) {
		super(device);
	}

	@Override
	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/security-camera.png";
	}

	@Override
	protected void initialise() {
		// super.initialise runs first, so the common tabs come before the commands action tab.
		super.initialise();
		addTab(PanelMuraCommands.class, PANEL_TYPE.ACTION);
	}
}
