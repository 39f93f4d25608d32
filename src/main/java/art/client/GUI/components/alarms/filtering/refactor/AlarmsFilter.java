package art.client.GUI.components.alarms.filtering.refactor;

import art.client.GUI.components.alarms.table.AlarmsFilterTable;
import art.client.models.Shared;
import art.library.model.devices.Device;
import art.library.model.transactions.alarms.Alarm;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Which alarms an alarms table shows and with which columns. Empty lists and null values do not
 * filter. The rules are inferred from the table's columns: device type (class name), alarm name,
 * still active, not yet validated, not disabled.
 */
public class AlarmsFilter {

	public String name;
	/** Translated names of the columns shown (AlarmsFilterTable.TABLE_COLUMN.getName()). */
	public List<String> lColumns = new ArrayList<>();
	/** Device class names; empty = every device type. */
	public List<String> lDeviceTypes = new ArrayList<>();
	/** Alarm names (message keys); empty = every alarm. */
	public List<String> lAlarmNames = new ArrayList<>();
	public boolean onlyActive;
	public boolean onlyNotValidated;
	public boolean hideDisabled;

	public AlarmsFilter() {
		this(Shared.getMessage("All alarms"));
	}

	/** A filter letting every alarm through, with every column. */
	public AlarmsFilter(String name) {
		this.name = name;
		lColumns = AlarmsFilterTable.TABLE_COLUMN.getValues().stream().map(AlarmsFilterTable.TABLE_COLUMN::getName).collect(Collectors.toList());
	}

	public boolean passesFilter(Alarm alarm) {
		if (alarm == null || alarm.alarmInformation == null) {
			return false;
		}
		if (onlyActive && alarm.timestampDeactivation > 0) {
			return false;
		}
		if (onlyNotValidated && alarm.wasValidated) {
			return false;
		}
		if (hideDisabled && alarm.timestampDisabled > System.currentTimeMillis()) {
			return false;
		}
		if (!lAlarmNames.isEmpty() && !lAlarmNames.contains(alarm.alarmInformation.alarmName)) {
			return false;
		}
		if (!lDeviceTypes.isEmpty()) {
			Device device = Shared.model.modelDevices.getDevice(alarm.alarmInformation.deviceIdentifier);
			if (device == null || !lDeviceTypes.contains(device.getClass().getName())) {
				return false;
			}
		}
		return true;
	}
}
