// Stand-in for the maker's model library (art.library.model): what an M controller is.
package art.library.model.devices.colors.controller.M;

import art.library.model.devices.DeviceInformation;

public class M_ControllerInformation extends DeviceInformation {
	/** The subcontroller this device stands for. */
	public int subcontroller = 1;

	public M_ControllerInformation() {
	}
}
