package art.client.GUI.components.devices.window.lighting.citilux;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.library.model.devices.lighting.citilux.Citilux;

/**
 * Device window of a street-lighting controller: the common tabs.
 */
public class WindowCitilux extends AbstractDeviceWindow {

	public WindowCitilux(Citilux device) {
		super(device);
	}
}
