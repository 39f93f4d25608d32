// Stand-in for the maker's model library (art.library.model): a subarea (junctions run on a common cycle) of an area.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import art.library.model.devices.colors.area.configuration.calendar.AreaConfigurationSubareaPlanTimetable;

public class AreaConfigurationSubarea implements Serializable {
	public String identifier;
	public String name;
	public String description;
	/** Area (group) name. */
	public String group;
	/** Seconds. */
	public int minimumCycle;
	public int maximumCycle;
	public int maximumNumberBrokenDetectors;
	/** Seconds the cycle may rise or fall per calculation. */
	public int ascendingBrake;
	public int descendingBrake;
	public int cycleCalculationIntegrationPeriods;
	public int offsetCalculationIntegrationPeriods;
	public int splitCalculationIntegrationPeriods;
	/** Junction identifiers. */
	public List<String> ljunction = new ArrayList<>();
	/** Route identifiers. */
	public List<String> lroute = new ArrayList<>();
	public List<AreaConfigurationSubareaSplit> lsplit = new ArrayList<>();
	public List<AreaConfigurationSubareaPlanTimetable> lplanTimetable = new ArrayList<>();

	public AreaConfigurationSubarea() {
	}

	public boolean existsJunction(String junction) {
		return ljunction != null && ljunction.contains(junction);
	}

	public void addJunction(String junction) {
		if (ljunction == null) ljunction = new ArrayList<>();
		if (!ljunction.contains(junction)) ljunction.add(junction);
	}

	public void removeJunction(String junction) {
		if (ljunction != null) ljunction.remove(junction);
	}

	public boolean existsRoute(String route) {
		return lroute != null && lroute.contains(route);
	}

	public void addRoute(String route) {
		if (lroute == null) lroute = new ArrayList<>();
		if (!lroute.contains(route)) lroute.add(route);
	}

	public void removeRoute(String route) {
		if (lroute != null) lroute.remove(route);
	}

	@Override
	public String toString() {
		return name != null ? name : String.valueOf(identifier);
	}
}
