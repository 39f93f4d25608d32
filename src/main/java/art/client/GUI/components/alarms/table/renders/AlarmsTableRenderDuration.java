package art.client.GUI.components.alarms.table.renders;

import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableVerticalFilter;

/**
 * The time the alarm has been (or was) active: the column reads Alarm.getDuration() on each
 * paint, so this renderer only adds the row colour.
 */
public class AlarmsTableRenderDuration extends AlarmsTableRenderColor {

	public AlarmsTableRenderDuration(FlatTable table, FlatTableVerticalFilter tableVerticalFilter) {
		super(table, tableVerticalFilter);
	}
}
