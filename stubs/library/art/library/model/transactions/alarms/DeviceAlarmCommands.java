// Stand-in for the maker's model library (art.library.model): an action on an alarm (validate, disable, enable).
package art.library.model.transactions.alarms;

import java.io.Serializable;

public class DeviceAlarmCommands implements Serializable {

	/** Alarm.getIdentifier() of the alarm acted on. */
	public String alarm;
	/** 0 validate, 2 disable, 3 enable. */
	public int type;
	/** Minutes a disable lasts. */
	public int cancellationTime;

	public DeviceAlarmCommands() {
	}
}
