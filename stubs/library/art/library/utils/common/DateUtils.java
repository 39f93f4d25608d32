// Stand-in for the maker's library (art.library.utils): date arithmetic helpers.
package art.library.utils.common;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

public class DateUtils {

	/** Number of distinct calendar days (local time zone) from the first to the second instant, both included. */
	public static int getNumberDifferentDays(long from, long to) {
		ZoneId zone = ZoneId.systemDefault();
		LocalDate a = Instant.ofEpochMilli(Math.min(from, to)).atZone(zone).toLocalDate();
		LocalDate b = Instant.ofEpochMilli(Math.max(from, to)).atZone(zone).toLocalDate();
		return (int) ChronoUnit.DAYS.between(a, b) + 1;
	}
}
