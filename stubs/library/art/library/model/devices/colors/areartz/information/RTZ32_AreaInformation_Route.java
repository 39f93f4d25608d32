// Stand-in for the maker's model library (art.library.model): a coordinated route of an RTZ32 area.
package art.library.model.devices.colors.areartz.information;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RTZ32_AreaInformation_Route implements Serializable {
	public int number;
	public String name;
	public String description;
	/** Junctions along the route, by distancePosition. */
	public List<RTZ32_AreaInformation_Junction> junctions = new ArrayList<>();
	/** Platoon speed, km/h. */
	public double speed = 50;
	/** Time span of the coordination diagram, seconds. */
	public int time = 300;
	/** Offset (seconds) to add to every working program on the next diagram reload. */
	public int additionalOffset;
	/** Computed by the coordination diagram: start and end of the green wave, its total green and the stops. */
	public int startTime;
	public int endTime;
	public int greenTime;
	public int stops;

	public RTZ32_AreaInformation_Route() {
	}

	/** Length of the route in metres: the position of its farthest junction (at least 1). */
	public int getDistance() {
		int distance = 0;
		if (junctions != null) {
			for (RTZ32_AreaInformation_Junction junction : junctions) {
				if (junction != null) distance = Math.max(distance, junction.distancePosition);
			}
		}
		return Math.max(1, distance);
	}

	/** Seconds to run the route at the route speed without stopping. */
	public int getOptimalTime() {
		if (speed <= 0) return 0;
		return (int) Math.round(getDistance() / (speed / 3.6d));
	}

	/**
	 * Seconds from the start to the end of the green wave the diagram found; the optimal time when
	 * it found none (rule inferred from the coordination header, which compares both).
	 */
	public double getTravelTime() {
		return endTime > startTime ? endTime - startTime : getOptimalTime();
	}

	/** Seconds of the travel time spent stopped: what it takes beyond the optimal time. */
	public double getStoppedTime() {
		return Math.max(0d, getTravelTime() - getOptimalTime());
	}
}
