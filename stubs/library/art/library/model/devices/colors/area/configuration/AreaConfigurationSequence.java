// Stand-in for the maker's model library (art.library.model): a phase sequence of a junction structure.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaConfigurationSequence implements Serializable {
	public int number;
	public List<AreaConfigurationPhaseSequence> lphase = new ArrayList<>();

	public AreaConfigurationSequence() {
	}
}
