// Stand-in for the maker's model library (art.library.model): a logical trolley detector: a role (DA, DP1, ...) of a physical detector.
package art.library.model.devices.colors.areartz.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RTZ32_AreaConfiguration_Logical_Detector implements Serializable {
	/** Detector type code (see RTZ32_Realtime_Impulse_Trolley_Detector.getName), -1 = none. */
	public int detectorType = -1;
	/** Identifier of the physical detector. */
	public Long physicalDetector;
	public String location;
	public String description;
	/** Numbers of the itineraries the detector serves. */
	public List<Integer> lItineraries = new ArrayList<>();

	public RTZ32_AreaConfiguration_Logical_Detector() {
	}

	public boolean containsItinerary(int itinerary) {
		return lItineraries != null && lItineraries.contains(itinerary);
	}
}
