// Stand-in for the maker's model library (art.library.model): a structure (set of phase sequences) of an area junction.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaConfigurationStructure implements Serializable {
	public int number;
	public List<AreaConfigurationSequence> lsequence = new ArrayList<>();

	public AreaConfigurationStructure() {
	}
}
