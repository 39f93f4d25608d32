// Stand-in for the maker's model library (art.library.model): the plan an RTZ32 controller runs (or has pending or forced).
package art.library.model.devices.colors.controller.RTZ32.status;

import java.io.Serializable;

public class RTZ32_Status_Plan implements Serializable {
	public int number;
	public int offset;

	public RTZ32_Status_Plan() {
	}
}
