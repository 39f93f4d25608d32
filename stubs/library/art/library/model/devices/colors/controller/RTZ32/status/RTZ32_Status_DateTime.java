// Stand-in for the maker's model library (art.library.model): the clock part of an RTZ32 controller's status.
package art.library.model.devices.colors.controller.RTZ32.status;

import java.io.Serializable;

public class RTZ32_Status_DateTime implements Serializable {
	/** Timestamp of the distribution (tables) held by the controller, milliseconds. */
	public long timestampDistribution;

	public RTZ32_Status_DateTime() {
	}
}
