package art.client.GUI.components.devices.window.Opacimeter;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.library.model.devices.tunnel.enviromental.opacimeter.Opacimeter;

/**
 * Device window of a tunnel opacimeter: the common tabs.
 */
public class WindowOpacimeter extends AbstractDeviceWindow {

	public WindowOpacimeter(Opacimeter device) {
		super(device);
	}
}
