// Stand-in for the maker's model library (art.library.model): one direction of a trolley line: the controllers it crosses.
package art.library.model.devices.colors.areartz.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RTZ32_AreaConfiguration_Trolley_Line_Direction implements Serializable {
	public String name;
	/** Controllers in the order the trolley crosses them. */
	public List<RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller> controllers = new ArrayList<>();

	public RTZ32_AreaConfiguration_Trolley_Line_Direction() {
	}
}
