// Stand-in for the maker's model library (art.library.model): the forcings an RTZ32 controller holds.
package art.library.model.devices.colors.controller.RTZ32.status;

import java.io.Serializable;

public class RTZ32_Status_Forcings implements Serializable {
	public int control;
	public int colorsMode;
	public RTZ32_Status_Computer computerMode = new RTZ32_Status_Computer();
	public RTZ32_Status_Centralized centralized = new RTZ32_Status_Centralized();
	public RTZ32_Status_Plan plan = new RTZ32_Status_Plan();

	public RTZ32_Status_Forcings() {
	}
}
