// Stand-in for the maker's model library (art.library.model): whether an RTZ32 controller is under central control.
package art.library.model.devices.colors.controller.RTZ32.status;

import java.io.Serializable;

public class RTZ32_Status_Centralized implements Serializable {
	public boolean centralized;

	public RTZ32_Status_Centralized() {
	}
}
