package art.client.GUI.components.devices.window.enforcement.speedenforcement;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.library.model.devices.gost.speed.SpeedEnforcement;

/**
 * Device window of a speed enforcement device: the common tabs.
 */
public class WindowSpeedEnforcement extends AbstractDeviceWindow {

	public WindowSpeedEnforcement(SpeedEnforcement device) {
		super(device);
	}

	@Override
	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/police.png";
	}
}
