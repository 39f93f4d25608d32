// Stand-in for the maker's model library (art.library.model): the state of an RTZ32 controller.
package art.library.model.devices.colors.controller.RTZ32;

import art.library.model.devices.DeviceStatus;
import art.library.model.devices.colors.controller.RTZ32.status.RTZ32_Status;

/** The device status code may also be 9 (the controller's own "no communication", shown as offline). */
public class RTZ32_ControllerStatus extends DeviceStatus {
	public RTZ32_Status rtz32 = new RTZ32_Status();

	public RTZ32_ControllerStatus() {
	}
}
