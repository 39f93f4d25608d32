package art.client.GUI.components.devices.window.enforcement.redenforcement;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.library.model.devices.gost.red.RedEnforcement;

/**
 * Device window of a red-light enforcement device: the common tabs.
 */
public class WindowRedEnforcement extends AbstractDeviceWindow {

	public WindowRedEnforcement(RedEnforcement device) {
		super(device);
	}

	@Override
	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/police.png";
	}
}
