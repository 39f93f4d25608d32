// Stand-in for the maker's model library (art.library.model): the overall figures of a trolley speeds query.
package art.library.model.devices.colors.areartz.speeds;

import java.io.Serializable;

public class TrolleySpeedsResultsData implements Serializable {
	/** Metres. */
	public double distance;
	/** Seconds. */
	public double timeTrip;
	/** km/h. */
	public double speed;

	public TrolleySpeedsResultsData() {
	}
}
