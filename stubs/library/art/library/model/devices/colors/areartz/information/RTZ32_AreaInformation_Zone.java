// Stand-in for the maker's model library (art.library.model): a zone (set of junctions) of an RTZ32 area.
package art.library.model.devices.colors.areartz.information;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RTZ32_AreaInformation_Zone implements Serializable {
	public int number;
	public String name;
	public String description;
	public List<RTZ32_AreaInformation_Junction> junctions = new ArrayList<>();

	public RTZ32_AreaInformation_Zone() {
	}
}
