// Stand-in for the maker's model library (art.library.model): a trolley speeds query for an itinerary and its result.
package art.library.model.devices.colors.areartz.speeds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrolleySpeedsData implements Serializable {
	public long timestamp1;
	public long timestamp2;
	/** Itinerary number. */
	public int itinerary;
	/** Device identifiers of the controllers to take. */
	public List<String> lcontrollers = new ArrayList<>();
	/** Maximum time between detectors counted as one trip, seconds. */
	public int td = 300;
	public TrolleySpeedsResultsData resultsData = new TrolleySpeedsResultsData();
	public List<TrolleySpeedsControllerData> controllersData = new ArrayList<>();

	public TrolleySpeedsData() {
	}
}
