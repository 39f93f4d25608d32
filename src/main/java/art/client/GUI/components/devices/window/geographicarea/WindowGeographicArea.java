package art.client.GUI.components.devices.window.geographicarea;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.library.model.devices.geographicarea.GeographicArea;

/**
 * Device window of a geographic area: the common tabs.
 */
public class WindowGeographicArea extends AbstractDeviceWindow {

	public WindowGeographicArea(GeographicArea device) {
		super(device);
	}
}
