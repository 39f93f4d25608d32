// Stand-in for the maker's model library (art.library.model): a traffic (signal) group of an M controller.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;

public class M_TrafficGroup implements Serializable {
	public int number;
	/** Extended data (type and name), null when the controller has none. */
	public M_TrafficGroup_K k;

	public M_TrafficGroup() {
	}

	public M_TrafficGroup(int number) {
		this.number = number;
	}
}
