package art.client.GUI.components.devices.window.meteo;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.library.model.devices.meteo.Meteo;

/**
 * Device window of a weather station: the common tabs.
 */
public class WindowMeteo extends AbstractDeviceWindow {

	public WindowMeteo(Meteo device) {
		super(device);
	}

	@Override
	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/meteo.png";
	}
}
