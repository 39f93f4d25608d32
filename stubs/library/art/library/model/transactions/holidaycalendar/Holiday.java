// Stand-in for the maker's model library (art.library.model): one holiday of the calendar.
package art.library.model.transactions.holidaycalendar;

import java.io.Serializable;

public class Holiday implements Serializable {

	public int year;
	/** 1..12 */
	public int month;
	public int day;
	/** 1 Monday .. 7 Sunday */
	public int weekday;

	public Holiday() {
	}
}
