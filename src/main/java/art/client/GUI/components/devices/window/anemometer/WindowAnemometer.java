package art.client.GUI.components.devices.window.anemometer;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.library.model.devices.tunnel.enviromental.anemometer.Anemometer;

/**
 * Device window of a tunnel anemometer: the common tabs.
 */
public class WindowAnemometer extends AbstractDeviceWindow {

	public WindowAnemometer(Anemometer device) {
		super(device);
	}
}
