// Stand-in for the maker's model library (art.library.model): the coordination (green bands) of an area route.
package art.library.model.devices.colors.area.status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaStatusRoute implements Serializable {
	/** Route identifier. */
	public String route;
	/** See AreaConfigurationStrategyTimetableSubarea.CONTROL_*. */
	public int controlMode;
	/** Seconds. */
	public int cycle;
	/** Band widths, seconds. */
	public int directBandWidth;
	public int reverseBandWidth;
	/** Speeds, m/s. */
	public double directDirectionSpeed;
	public double reverseDirectionSpeed;
	/** See AreaConfigurationRoute.getSpeedCalculationName. */
	public int directDirectionSpeedCalculation;
	public int reverseDirectionSpeedCalculation;
	/** Identifiers of the critical junctions. */
	public String criticalJunctionType1;
	public String criticalJunctionType2;
	/** 2 direct band optimal, 4 reverse band optimal, 3 both. */
	public int optimalTypeBand;
	/** Distance from each junction to the next, metres, in direct and in reverse order. */
	public List<Double> ldirectDistance = new ArrayList<>();
	public List<Double> lreverseDistance = new ArrayList<>();
	public List<AreaStatusGreenGroups> lgreens = new ArrayList<>();
	public List<AreaStatusTraffic> ltraffic = new ArrayList<>();

	public AreaStatusRoute() {
	}

	public int getCycleTime() {
		return cycle;
	}

	/** Length of the route in the direct direction, metres. */
	public double getDirectDistance() {
		return sum(ldirectDistance);
	}

	/** Length of the route in the reverse direction, metres. */
	public double getReverseDistance() {
		return sum(lreverseDistance);
	}

	private static double sum(List<Double> distances) {
		double total = 0;
		if (distances != null) {
			for (Double distance : distances) {
				if (distance != null) total += distance;
			}
		}
		return total;
	}
}
