// Stand-in for the maker's model library (art.library.model): a list of stored versions of an RTZ32 controller's tables.
package art.library.model.devices.colors.controller.RTZ32.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RTZ32_Persistent_Configurations implements Serializable {
	public List<RTZ32_Persistent_Configuration> configurations = new ArrayList<>();

	public RTZ32_Persistent_Configurations() {
	}
}
