// Stand-in for the maker's model library (art.library.model): the approach times of a trolley detector, per hour of the day.
package art.library.model.devices.colors.controller.RTZ32.types.eventstrolley;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApproachingTimes implements Serializable {
	/** Controller number. */
	public int controller;
	/** Detector type code (0 DA ... 9 DF). */
	public int detectorType;
	public String detectorName;
	/** Mean approach time, seconds, for each hour 0..23. */
	public List<Integer> times = new ArrayList<>();
	/** How often the programmed time P exceeded the used one U by 1..4 and by 5 or more seconds. */
	public int pMayorU1;
	public int pMayorU2;
	public int pMayorU3;
	public int pMayorU4;
	public int pMayorU5;
	public int pIgualU;
	public int pMenorU;
	public int pMenorU1;
	public int pMenorU2;
	public int pMenorU3;
	public int pMenorU4;
	public int pMenorU5;

	public ApproachingTimes() {
	}
}
