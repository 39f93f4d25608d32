// Stand-in for the maker's model library (art.library.model): a page of trolley events.
package art.library.model.devices.colors.controller.RTZ32.types.eventstrolley;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventTrolleyResult implements Serializable {
	/** Number of events matching the query (all pages). */
	public long total;
	public List<EventTrolley> events = new ArrayList<>();

	public EventTrolleyResult() {
	}
}
