// Stand-in for the maker's model library (art.library.model): an interval of the week.
package art.library.model.devices.colors.area.configuration.calendar;

import java.io.Serializable;

public class AreaConfigurationSubareaPlanTimetableInterval implements Serializable {
	/** Milliseconds from the start of the week. */
	public long from;
	public long to;

	public AreaConfigurationSubareaPlanTimetableInterval() {
	}
}
