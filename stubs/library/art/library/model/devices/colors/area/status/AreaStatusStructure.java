// Stand-in for the maker's model library (art.library.model): the algorithm's state of one structure of a junction.
package art.library.model.devices.colors.area.status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaStatusStructure implements Serializable {
	/** Structure number. */
	public int structure;
	public List<AreaStatusSequence> lsequences = new ArrayList<>();

	public AreaStatusStructure() {
	}
}
