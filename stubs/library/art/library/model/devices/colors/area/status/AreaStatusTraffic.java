// Stand-in for the maker's model library (art.library.model): the traffic measured at a measurement point of a route.
package art.library.model.devices.colors.area.status;

import java.io.Serializable;

public class AreaStatusTraffic implements Serializable {
	/** Measurement point identifier. */
	public String measurementPoint;
	/** Vehicles per hour. */
	public double intensity;
	/** Percent. */
	public double occupancy;

	public AreaStatusTraffic() {
	}
}
