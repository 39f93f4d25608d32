// Stand-in for the maker's model library (art.library.model): the online orders of an RTZ32 command (a null part is not sent).
package art.library.model.devices.colors.controller.RTZ32.commands;

import java.io.Serializable;

public class RTZ32_Commands_Online implements Serializable {
	public Integer control;
	public Integer colorsMode;
	public RTZ32_Commands_Computer computerMode;
	public RTZ32_Commands_Centralized centralized;
	public RTZ32_Commands_Plan plan;
	public Boolean clearAlarms;
	public Boolean clearPendings;
	public Boolean readFirmware;
	/** Switches the realtime stream of the controller on or off. */
	public Boolean realtime;
	public RTZ32_Commands_Configuration_Read configurationRead;

	public RTZ32_Commands_Online() {
	}
}
