package art.client.GUI.components.devices.window.application;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.library.model.devices.application.Application;

/**
 * Device window of an application (a server of the system): the common tabs.
 */
public class WindowApplication extends AbstractDeviceWindow {

	public WindowApplication(Application device) {
		super(device);
	}
}
