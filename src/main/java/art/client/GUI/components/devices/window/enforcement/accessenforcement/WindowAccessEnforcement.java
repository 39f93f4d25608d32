package art.client.GUI.components.devices.window.enforcement.accessenforcement;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.library.model.devices.gost.access.AccessEnforcement;

/**
 * Device window of an access enforcement device: the common tabs.
 */
public class WindowAccessEnforcement extends AbstractDeviceWindow {

	public WindowAccessEnforcement(AccessEnforcement device) {
		super(device);
	}

	@Override
	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/police.png";
	}
}
