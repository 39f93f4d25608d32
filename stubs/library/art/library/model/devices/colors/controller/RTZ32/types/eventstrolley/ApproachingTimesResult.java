// Stand-in for the maker's model library (art.library.model): a query for (and a page of) trolley approach times.
package art.library.model.devices.colors.controller.RTZ32.types.eventstrolley;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApproachingTimesResult implements Serializable {
	public long timestampfrom;
	public long timestampto;
	public List<String> lcontrollers = new ArrayList<>();
	public int dayType;
	public int hourType;
	public int direction;
	public int offset;
	public long limit;
	/** Number of rows matching the query (all pages). */
	public long total;
	public List<ApproachingTimes> times = new ArrayList<>();

	public ApproachingTimesResult() {
	}
}
