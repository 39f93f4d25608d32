package art.client.GUI.components.devices.window.Co;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.library.model.devices.tunnel.enviromental.co.Co;

/**
 * Device window of a tunnel CO sensor: the common tabs.
 */
public class WindowCo extends AbstractDeviceWindow {

	public WindowCo(Co device) {
		super(device);
	}
}
