package art.client.GUI.components.devices.window.No;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.library.model.devices.tunnel.enviromental.no.No;

/**
 * Device window of a tunnel NO sensor: the common tabs.
 */
public class WindowNo extends AbstractDeviceWindow {

	public WindowNo(No device) {
		super(device);
	}
}
