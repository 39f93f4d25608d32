package art.client.GUI.components.devices.window.watchdog;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.library.model.devices.OS.watchdog.Watchdog;

/**
 * Device window of a watchdog: the common tabs.
 */
public class WindowWatchdog extends AbstractDeviceWindow {

	public WindowWatchdog(Watchdog device) {
		super(device);
	}
}
