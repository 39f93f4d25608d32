// Stand-in for the maker's model library (art.library.model): a change between two phases in the form the plan editor draws it.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ALUVISA_Link implements Serializable {
	/** Phase numbers. */
	public int source;
	public int destination;
	/** The intergreen phases run on the change. */
	public List<ALUVISA_Phase> lTransition = new ArrayList<>();

	public ALUVISA_Link() {
	}
}
