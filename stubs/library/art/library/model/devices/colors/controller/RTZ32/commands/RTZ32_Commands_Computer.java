// Stand-in for the maker's model library (art.library.model): the computer (operating) mode ordered to an RTZ32 controller.
package art.library.model.devices.colors.controller.RTZ32.commands;

import java.io.Serializable;

public class RTZ32_Commands_Computer implements Serializable {
	public int synchronism;
	public int busDemands;
	public int trolleyDemands;
	public boolean actuated;
	public boolean semiactuated;

	public RTZ32_Commands_Computer() {
	}
}
