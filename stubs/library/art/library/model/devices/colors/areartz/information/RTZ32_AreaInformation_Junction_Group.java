// Stand-in for the maker's model library (art.library.model): the colour segments of one group of a route junction.
package art.library.model.devices.colors.areartz.information;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution_Group_Segment;

public class RTZ32_AreaInformation_Junction_Group implements Serializable {
	public int number;
	public List<RTZ32_Distribution_Group_Segment> segments = new ArrayList<>();
	/** The segments merged into alternating GO and stop runs. */
	public List<RTZ32_Distribution_Group_Segment> segmentsGoStop = new ArrayList<>();

	public RTZ32_AreaInformation_Junction_Group() {
	}

	public RTZ32_AreaInformation_Junction_Group(int number) {
		this.number = number;
	}
}
