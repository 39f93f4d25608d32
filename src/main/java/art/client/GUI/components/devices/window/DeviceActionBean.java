package art.client.GUI.components.devices.window;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;

/**
 * The result of sending commands to a device: the commands sent and what the device's server
 * answered (values [result code, result message]; code 1 = done).
 */
public class DeviceActionBean {

	public DeviceCommands commands;
	public String deviceIdentifier;
	public String time;
	public int resultCode = 0;
	public String resultMessage;

	public DeviceActionBean(DeviceCommands commands, Object[] values) {
		this.commands = commands;
		this.deviceIdentifier = commands == null ? null : commands.deviceIdentifier;
		this.time = Device.getDate(System.currentTimeMillis());
		if (values != null && values.length > 0 && values[0] != null) {
			try {
				resultCode = values[0] instanceof Number ? ((Number) values[0]).intValue() : Integer.parseInt(values[0].toString().trim());
			} catch (NumberFormatException e) {
				resultCode = 0;
			}
		}
		if (values != null && values.length > 1 && values[1] != null) {
			resultMessage = String.valueOf(values[1]);
		}
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}
}
