// Stand-in for the maker's model library (art.library.model): an interval of hours of an RTZ32 area timetable.
package art.library.model.devices.colors.areartz.information;

import java.io.Serializable;

public class RTZ32_AreaInformation_Hours implements Serializable {
	public int startHour;
	public int startMinute;
	public int endHour;
	public int endMinute;

	public RTZ32_AreaInformation_Hours() {
	}
}
