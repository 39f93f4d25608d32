// Stand-in for the maker's model library (art.library.model): a movement (turn) of an access of an area junction.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;

public class AreaConfigurationMovement implements Serializable {
	public int number;
	public String name;
	public String description;
	/** Signal group serving the movement. */
	public int group;
	/** Internal length, metres. */
	public int internalLength;
	/** Identifier of the measurement point counting it. */
	public String measurementPoint;
	public int trafficPercentageHPM;
	public int trafficPercentageHV;
	public int trafficPercentageHPT;
	public int trafficPercentageNight;
	public int saturationIntensityHPM;
	public int saturationIntensityHV;
	public int saturationIntensityHPT;
	public int saturationIntensityNight;
	public int lanesNumber;

	public AreaConfigurationMovement() {
	}
}
