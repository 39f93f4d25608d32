package art.client.GUI.components.devices.window.traveltime.route;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.library.model.devices.traveltime.route.Route;

/**
 * Device window of a travel-time route: the common tabs.
 */
public class WindowRoute extends AbstractDeviceWindow {

	public WindowRoute(Route device) {
		super(device);
	}

	@Override
	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/line20.png";
	}
}
