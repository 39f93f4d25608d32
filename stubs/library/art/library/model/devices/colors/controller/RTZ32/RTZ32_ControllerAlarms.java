// Stand-in for the maker's model library (art.library.model): the alarms of an RTZ32 controller.
package art.library.model.devices.colors.controller.RTZ32;

import art.library.model.devices.DeviceAlarms;

public class RTZ32_ControllerAlarms extends DeviceAlarms {
	public long alarm_lamps;
	public long alarm_conflict;
	public long alarm_power;
	public long alarm_door;
	public long alarm_detectors;
	public long alarm_clock;

	public RTZ32_ControllerAlarms() {
	}

	/** Number of alarms that are on. */
	public int getTotalAlarms() {
		return (int) getAlarms().stream().filter(MyAlarm::isActive).count();
	}
}
