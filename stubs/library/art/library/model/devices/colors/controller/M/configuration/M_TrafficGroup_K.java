// Stand-in for the maker's model library (art.library.model): the extended data (type and name) of a traffic group.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;

public class M_TrafficGroup_K implements Serializable {
	/** 1..6 vehicle kinds, pedestrians etc. as the colour editor maps them; 0 none. */
	public int type;
	public String name;

	public M_TrafficGroup_K() {
	}

	/** The name, or "" when it has none. */
	public String getName() {
		return name == null ? "" : name;
	}
}
