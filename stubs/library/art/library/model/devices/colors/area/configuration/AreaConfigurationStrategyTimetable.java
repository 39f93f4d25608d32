// Stand-in for the maker's model library (art.library.model): an interval of a strategy's day with the control mode of each subarea.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaConfigurationStrategyTimetable implements Serializable {
	public String name;
	/** See AreaConfigurationStrategy.DAY_*. */
	public int dayType;
	/** Minutes from midnight. */
	public int minutesStart;
	public int minutesEnd;
	public List<AreaConfigurationStrategyTimetableSubarea> lstrategySubareas = new ArrayList<>();

	public AreaConfigurationStrategyTimetable() {
	}

	/** The entry of the subarea with this identifier, or null. */
	public AreaConfigurationStrategyTimetableSubarea getSubarea(String subarea) {
		if (lstrategySubareas == null || subarea == null) return null;
		for (AreaConfigurationStrategyTimetableSubarea entry : lstrategySubareas) {
			if (subarea.equals(entry.subarea)) return entry;
		}
		return null;
	}
}
