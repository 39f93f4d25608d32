// Stand-in for the maker's model library (art.library.model): the commands sent to an RTZ32 controller (or to a route or zone of them).
package art.library.model.devices.colors.controller.RTZ32;

import art.library.model.devices.DeviceCommands;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Area;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Forcings;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Online;

public class RTZ32_ControllerCommands extends DeviceCommands {
	public RTZ32_Commands_Online online;
	public RTZ32_Commands_Forcings forcings;
	/** Set when the command goes to every controller of an area route or zone. */
	public RTZ32_Commands_Area area;

	public RTZ32_ControllerCommands() {
	}
}
