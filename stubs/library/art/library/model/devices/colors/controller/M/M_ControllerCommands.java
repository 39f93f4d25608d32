// Stand-in for the maker's model library (art.library.model): the commands sent to an M controller.
package art.library.model.devices.colors.controller.M;

import art.library.model.devices.DeviceCommands;

public class M_ControllerCommands extends DeviceCommands {
	/** Plan to force on the device's subcontroller, -1 = none. */
	public int plan = -1;

	public M_ControllerCommands() {
	}
}
