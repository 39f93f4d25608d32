// Stand-in for the maker's model library (art.library.model): a change of the saturation state at a second of the cycle.
package art.library.model.devices.colors.controller.RTZ32.realtime;

import java.awt.Color;
import java.io.Serializable;

public class RTZ32_Realtime_Impulse_Saturation implements Serializable {
	/** Second of the cycle. */
	public double cycleReal;
	public boolean saturated;

	public RTZ32_Realtime_Impulse_Saturation() {
	}

	/** Red while saturated, nothing drawn otherwise. */
	public Color getColor() {
		return saturated ? Color.red : null;
	}
}
