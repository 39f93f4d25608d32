/*
 * Callback type that receives a device along with a mode and a type.
 */
package art.client.GUI.components.devices.window.recorder.status;

import art.library.model.devices.Device;

public abstract class ListenerDevice {
	
	public abstract void select(int mode, int type, Device device);

}
