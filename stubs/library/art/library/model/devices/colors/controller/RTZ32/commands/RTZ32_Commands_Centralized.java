// Stand-in for the maker's model library (art.library.model): a centralized/local order to an RTZ32 controller.
package art.library.model.devices.colors.controller.RTZ32.commands;

import java.io.Serializable;

public class RTZ32_Commands_Centralized implements Serializable {
	public boolean centralized;

	public RTZ32_Commands_Centralized() {
	}
}
