// Stand-in for the maker's model library (art.library.model): a change of the group colours at a second of the cycle.
package art.library.model.devices.colors.controller.RTZ32.realtime;

import java.io.Serializable;

public class RTZ32_Realtime_Impulse_Groups implements Serializable {
	/** Second of the cycle. */
	public double cycleReal;
	/** Colour code of every group (index = group - 1), see RTZ32_Constants_Colors. */
	public int[] colors = new int[0];

	public RTZ32_Realtime_Impulse_Groups() {
	}
}
