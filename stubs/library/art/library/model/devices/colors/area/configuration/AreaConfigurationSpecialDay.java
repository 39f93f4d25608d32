// Stand-in for the maker's model library (art.library.model): a day of an area calendar that runs as another kind of day.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;
import java.util.Calendar;

public class AreaConfigurationSpecialDay implements Serializable {
	public int year;
	/** 1..12. */
	public int month;
	public int day;
	/** 0 none, 1 working day, 2 Saturday, 3 holiday/Sunday, 4 holiday vigil. */
	public int dayType;

	public AreaConfigurationSpecialDay() {
	}

	/** Local midnight of the day, milliseconds. */
	public long getTimestamp() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar.getTimeInMillis();
	}
}
