// Stand-in for the maker's model library (art.library.model): one activation of a device alarm.
package art.library.model.transactions.alarms;

import art.library.model.devices.user.UserAlarmConfiguration;
import java.io.Serializable;

public class Alarm implements Serializable {

	public AlarmInformation alarmInformation;
	/** The current user's settings for this alarm (sound, notification); null = none. */
	public UserAlarmConfiguration alarmUserConfiguration;
	public long timestampActivation;
	/** 0 while the alarm is still active. */
	public long timestampDeactivation;
	public boolean wasValidated;
	/** End of a disable (DeviceAlarmCommands type 2), 0 while enabled (inferred from the table's Disabled column). */
	public long timestampDisabled;

	public Alarm() {
	}

	/**
	 * The alarm this activation belongs to: device identifier and alarm name (inferred from the callers,
	 * which send it with addAlarmAction to validate, enable or disable the alarm).
	 */
	public String getIdentifier() {
		if (alarmInformation == null) {
			return null;
		}
		return alarmInformation.deviceIdentifier + ":" + alarmInformation.alarmName;
	}

	/** This activation: the alarm identifier plus the activation time. */
	public String getUniqueIdentifier() {
		return getIdentifier() + ":" + timestampActivation;
	}

	/** Time active as "HH:mm:ss" (hours may pass 24), up to now while still active. */
	public String getDuration() {
		long end = timestampDeactivation > 0 ? timestampDeactivation : System.currentTimeMillis();
		long seconds = Math.max(0, end - timestampActivation) / 1000;
		return String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}
}
