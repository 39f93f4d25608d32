// Stand-in for the maker's model library (art.library.model): the realtime data of an RTZ32 controller.
package art.library.model.devices.colors.controller.RTZ32;

import art.library.model.devices.DeviceRealtime;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime;

public class RTZ32_ControllerRealtime extends DeviceRealtime {
	public RTZ32_Realtime rtz32 = new RTZ32_Realtime();

	public RTZ32_ControllerRealtime() {
	}
}
