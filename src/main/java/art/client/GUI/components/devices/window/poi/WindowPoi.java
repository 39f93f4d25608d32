package art.client.GUI.components.devices.window.poi;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.library.model.devices.poi.Poi;

/**
 * Device window of a point of interest: the common tabs.
 */
public class WindowPoi extends AbstractDeviceWindow {

	public WindowPoi(Poi device) {
		super(device);
	}

	@Override
	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/mappoint.png";
	}
}
