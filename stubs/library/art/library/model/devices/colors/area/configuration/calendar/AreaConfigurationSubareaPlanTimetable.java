// Stand-in for the maker's model library (art.library.model): when a subarea runs one of its splits (plans) during the week.
package art.library.model.devices.colors.area.configuration.calendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaConfigurationSubareaPlanTimetable implements Serializable {
	/** Split (plan) number. */
	public Integer plan;
	public boolean enabled = true;
	public List<AreaConfigurationSubareaPlanTimetableInterval> weekly = new ArrayList<>();

	public AreaConfigurationSubareaPlanTimetable() {
	}
}
