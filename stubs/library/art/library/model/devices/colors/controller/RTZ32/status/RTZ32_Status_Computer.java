// Stand-in for the maker's model library (art.library.model): the computer (operating) mode of an RTZ32 controller.
package art.library.model.devices.colors.controller.RTZ32.status;

import java.io.Serializable;

public class RTZ32_Status_Computer implements Serializable {
	public int synchronism;
	public int busDemands;
	public int trolleyDemands;
	public boolean actuated;
	public boolean semiactuated;

	public RTZ32_Status_Computer() {
	}
}
