// Stand-in for the maker's model library (art.library.model): a coordination route of an area.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaConfigurationRoute implements Serializable {
	private static final String[] SPEED_CALCULATION_NAMES = {"Undefined", "Constant speed x capacity", "Detectors", "Forced speed"};

	public String identifier;
	public String name;
	public String description;
	/** Area (group) name. */
	public String group;
	/** Number of directions (0..8). */
	public int directions;
	/** 0 undefined, 1 direct direction, 2 reverse direction, 3 bidirectional, 4 simultaneous. */
	public int defaultAlgorithm;
	/** See getSpeedCalculationName. */
	public int directDirectionSpeedCalculation;
	public int reverseDirectionSpeedCalculation;
	/** km/h. */
	public int directDirectionForcedSpeed;
	public int reverseDirectionForcedSpeed;
	/** km/h x seconds. */
	public int speedxCycle;
	public double directDirectionPlatoonTimeCoeffient;
	public double reverseDirectionPlatoonTimeCoeffient;
	/** The junctions of the route, in route order. */
	public List<AreaConfigurationRouteJunction> ljunction = new ArrayList<>();

	public AreaConfigurationRoute() {
	}

	/** Message key of a speed calculation mode: 0 undefined, 1 constant speed x capacity, 2 detectors, 3 forced speed. */
	public static String getSpeedCalculationName(int speedCalculation) {
		return (speedCalculation >= 0 && speedCalculation < SPEED_CALCULATION_NAMES.length) ? SPEED_CALCULATION_NAMES[speedCalculation] : "Unknown";
	}

	public boolean existsJunction(String junction) {
		return getJunctionAccessMovement(junction) != null;
	}

	/** The route entry of the junction (its accesses and movements), or null. */
	public AreaConfigurationRouteJunction getJunctionAccessMovement(String junction) {
		if (ljunction == null || junction == null) return null;
		for (AreaConfigurationRouteJunction routeJunction : ljunction) {
			if (junction.equals(routeJunction.junction)) return routeJunction;
		}
		return null;
	}

	/** Appends the junction (accesses and movements unset) unless it is in the route. */
	public void addJunction(String junction) {
		if (existsJunction(junction)) return;
		AreaConfigurationRouteJunction routeJunction = new AreaConfigurationRouteJunction();
		routeJunction.junction = junction;
		if (ljunction == null) ljunction = new ArrayList<>();
		ljunction.add(routeJunction);
	}

	public void removeJunction(String junction) {
		if (ljunction != null && junction != null) ljunction.removeIf(routeJunction -> junction.equals(routeJunction.junction));
	}

	@Override
	public String toString() {
		return name != null ? name : String.valueOf(identifier);
	}
}
