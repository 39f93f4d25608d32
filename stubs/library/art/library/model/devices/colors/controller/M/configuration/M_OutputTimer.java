// Stand-in for the maker's model library (art.library.model): an output switched on and off by the clock.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;

public class M_OutputTimer implements Serializable {
	public int output;
	/** Hours 0..24. */
	public int activationHour;
	public int deactivationHour;

	public M_OutputTimer() {
	}
}
