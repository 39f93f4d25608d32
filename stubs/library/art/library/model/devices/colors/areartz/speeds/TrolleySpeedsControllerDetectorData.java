// Stand-in for the maker's model library (art.library.model): the trolley speed figures of one detector of a controller.
package art.library.model.devices.colors.areartz.speeds;

import java.io.Serializable;

public class TrolleySpeedsControllerDetectorData implements Serializable {
	/** Physical detector number. */
	public int detector;
	public int detectorType;
	public int samplesNumber;
	/** Seconds. */
	public int timeout;
	/** Seconds. */
	public double avgApproachingTime;
	public double avgApproachingTimeSection;
	/** Metres. */
	public double physicalDetectorDistance;
	public double sectionDistance;
	/** km/h. */
	public double sectionSpeed;

	public TrolleySpeedsControllerDetectorData() {
	}
}
