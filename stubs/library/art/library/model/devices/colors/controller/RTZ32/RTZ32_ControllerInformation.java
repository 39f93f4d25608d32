// Stand-in for the maker's model library (art.library.model): what an RTZ32 controller is and how it is reached.
package art.library.model.devices.colors.controller.RTZ32;

import art.library.model.devices.DeviceInformation;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction;
import art.library.model.devices.colors.controller.RTZ32.information.RTZ32_ControllerInformation_Connection;

public class RTZ32_ControllerInformation extends DeviceInformation {
	/** Controller model: "RTZ", "RMZ" or "RMS". */
	public String type;
	/**
	 * 1 centralized, 2 centralized trolley, 3 centralized master, 4 centralized slave,
	 * 5 centralized master-slave, 6 non centralized, 7 centralized slave-master.
	 */
	public int mode;
	/** Polling period, milliseconds. */
	public int polling;
	public RTZ32_ControllerInformation_Connection connection = new RTZ32_ControllerInformation_Connection();
	/** The trolley line direction served by each of the four trolley inputs (null = none). */
	public RTZ32_AreaConfiguration_Trolley_Line_Direction[] linesDirection = new RTZ32_AreaConfiguration_Trolley_Line_Direction[4];

	public RTZ32_ControllerInformation() {
	}
}
