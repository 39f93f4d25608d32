// Stand-in for the maker's model library (art.library.model): the trolley speed figures of one controller.
package art.library.model.devices.colors.areartz.speeds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrolleySpeedsControllerData implements Serializable {
	/** Device identifier of the controller. */
	public String controller;
	public List<TrolleySpeedsControllerDetectorData> detectorsData = new ArrayList<>();

	public TrolleySpeedsControllerData() {
	}
}
