// Stand-in for the maker's model library (art.library.model): a plan (distribution) order to an RTZ32 controller.
package art.library.model.devices.colors.controller.RTZ32.commands;

import java.io.Serializable;

public class RTZ32_Commands_Plan implements Serializable {
	public int number;
	public int offset;

	public RTZ32_Commands_Plan() {
	}
}
