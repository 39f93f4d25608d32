// Stand-in for the maker's model library (art.library.model): the trolley (tram/trolleybus) set-up of an RTZ32 area.
package art.library.model.devices.colors.areartz.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RTZ32_AreaConfiguration_Trolley implements Serializable {
	public List<RTZ32_AreaConfiguration_Trolley_Line> lines = new ArrayList<>();
	public List<RTZ32_AreaConfiguration_Trolley_Itinerary> itineraries = new ArrayList<>();
	public List<RTZ32_AreaConfiguration_Trolley_Stop> stops = new ArrayList<>();
	public List<RTZ32_AreaConfiguration_Physical_Detector> physicalDetectors = new ArrayList<>();
	public List<RTZ32_AreaConfiguration_Logical_Detector> logicalDetectors = new ArrayList<>();

	public RTZ32_AreaConfiguration_Trolley() {
	}
}
