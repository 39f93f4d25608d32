/*
 * Renders the sound column of the alarms table as a translated Yes or No, taken from the alarm's
 * user configuration.
 */
package art.client.GUI.components.alarms.table.renders;

import art.client.models.Shared;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.transactions.alarms.Alarm;

/** Whether the user's alarm configuration announces this alarm with a sound. */
public class AlarmsTableRenderSound extends AlarmsTableRenderColor {

	public AlarmsTableRenderSound(FlatTable table, FlatTableVerticalFilter tableVerticalFilter) {
		super(table, tableVerticalFilter);
	}

	@Override
	protected Object getValue(Object value) {
		if (value instanceof Alarm) {
			Alarm alarm = (Alarm) value;
			// An alarm with no user configuration reads No, the same as one with sound turned off.
			return alarm.alarmUserConfiguration != null && alarm.alarmUserConfiguration.sound ? Shared.getMessage("Yes") : Shared.getMessage("No");
		}
		// Values that are not alarms pass through unchanged.
		return value;
	}
}
