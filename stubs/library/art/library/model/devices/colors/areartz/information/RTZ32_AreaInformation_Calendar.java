// Stand-in for the maker's model library (art.library.model): a list of days of an RTZ32 area calendar.
package art.library.model.devices.colors.areartz.information;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RTZ32_AreaInformation_Calendar implements Serializable {
	/** Each day as the timestamp of its start, milliseconds. */
	public List<Long> lday = new ArrayList<>();

	public RTZ32_AreaInformation_Calendar() {
	}
}
