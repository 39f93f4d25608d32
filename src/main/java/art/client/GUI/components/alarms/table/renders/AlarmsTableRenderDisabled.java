/*
 * Renders the column showing until when an alarm is disabled: an alarm whose disable time is still
 * ahead reads the translated "Until" plus that time, any other alarm reads blank.
 */
package art.client.GUI.components.alarms.table.renders;

import art.client.models.Shared;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.transactions.alarms.Alarm;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Until when the alarm is disabled, empty while it is enabled. */
public class AlarmsTableRenderDisabled extends AlarmsTableRenderColor {

	public AlarmsTableRenderDisabled(FlatTable table, FlatTableVerticalFilter tableVerticalFilter) {
		super(table, tableVerticalFilter);
	}

	@Override
	protected Object getValue(Object value) {
		if (value instanceof Alarm) {
			Alarm alarm = (Alarm) value;
			// A disable time at or before now counts as enabled, so disabled until 10:00 and
			// painted at 10:01 shows "".
			if (alarm.timestampDisabled > System.currentTimeMillis()) {
				// The time is formatted in the default time zone.
				return Shared.getMessage("Until") + " " + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(alarm.timestampDisabled));
			}
			return "";
		}
		// Values that are not alarms pass through unchanged.
		return value;
	}
}
