// Stand-in for the maker's model library (art.library.model): the corrections a phase applies to a movement.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;

public class AreaConfigurationPhaseMovement implements Serializable {
	/** Movement number. */
	public int movement;
	/** Percent. */
	public int percentageTrafficLoadCorrection;
	public int percentageTrafficIntensityCorrection;

	public AreaConfigurationPhaseMovement() {
	}
}
