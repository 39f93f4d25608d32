// Stand-in for the maker's model library (art.library.model): a physical trolley detector (loop or beacon).
package art.library.model.devices.colors.areartz.configuration;

import java.io.Serializable;

public class RTZ32_AreaConfiguration_Physical_Detector implements Serializable {
	/** Unique identifier (creation time, milliseconds). */
	public Long identifier;
	public Integer number;
	public String location;
	/** Distance to the stop line, metres. */
	public double detectorDistance;
	public Long installationDate;

	public RTZ32_AreaConfiguration_Physical_Detector() {
	}
}
