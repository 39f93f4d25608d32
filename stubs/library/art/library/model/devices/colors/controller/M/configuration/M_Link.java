// Stand-in for the maker's model library (art.library.model): a permitted change from one phase to another within a structure.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class M_Link implements Serializable {
	/** Phase numbers. */
	public int source;
	public int destination;
	/** Numbers of the intergreen phases run on the change, in order. */
	public List<Integer> lTransition = new ArrayList<>();

	public M_Link() {
	}
}
