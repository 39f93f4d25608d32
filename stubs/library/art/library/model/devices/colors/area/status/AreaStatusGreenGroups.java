// Stand-in for the maker's model library (art.library.model): the green of a group of a route junction in the coordination.
package art.library.model.devices.colors.area.status;

import java.io.Serializable;

public class AreaStatusGreenGroups implements Serializable {
	/** Junction identifier. */
	public String junction;
	public int structure;
	public int sequence;
	public int group;
	/** Seconds from the start of the cycle. */
	public int startGreen;
	public int durationGreen;

	public AreaStatusGreenGroups() {
	}
}
