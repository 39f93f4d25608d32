// Stand-in for the maker's model library (art.library.model): a special day of a calendar (shown with a weekday it runs as).
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;
import java.util.Calendar;

public class M_SpecialDay implements Serializable {
	public int year;
	/** 1..12. */
	public int month;
	public int day;
	/** Weekday it runs as: 1 Monday .. 7 Sunday, 0 none. */
	public int weekday;

	public M_SpecialDay() {
	}

	/** Local midnight of the day, milliseconds. */
	public long getTimestamp() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar.getTimeInMillis();
	}
}
