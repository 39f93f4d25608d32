package art.client.GUI.components.window.map.macroCommands;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;

/**
 * Told by a CommandWindow when its commands are saved: once for the device, or once per junction
 * for an RTZ32 route or zone.
 */
public abstract class CommandWindowListener {

	public abstract void save(Device device, DeviceCommands commands);
}
