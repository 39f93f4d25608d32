// Stand-in for the maker's model library (art.library.model): the rush and day hours of one kind of day.
package art.library.model.devices.colors.areartz.information;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RTZ32_AreaInformation_Hours_Configuration implements Serializable {
	public List<RTZ32_AreaInformation_Hours> rushHours = new ArrayList<>();
	public List<RTZ32_AreaInformation_Hours> dayHours = new ArrayList<>();

	public RTZ32_AreaInformation_Hours_Configuration() {
	}
}
