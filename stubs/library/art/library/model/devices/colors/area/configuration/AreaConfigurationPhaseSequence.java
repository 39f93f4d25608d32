// Stand-in for the maker's model library (art.library.model): a phase of a phase sequence.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaConfigurationPhaseSequence implements Serializable {
	public int number;
	public double saturationIndex;
	/** Seconds. */
	public int minimumPhaseTime;
	public int maximumPhaseTime;
	public List<AreaConfigurationGroup> lgroup = new ArrayList<>();
	public List<AreaConfigurationPhaseMovement> lmovement = new ArrayList<>();

	public AreaConfigurationPhaseSequence() {
	}
}
