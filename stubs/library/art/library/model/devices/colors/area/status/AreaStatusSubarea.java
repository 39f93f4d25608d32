// Stand-in for the maker's model library (art.library.model): the state of a subarea.
package art.library.model.devices.colors.area.status;

import java.io.Serializable;

public class AreaStatusSubarea implements Serializable {
	/** Subarea identifier. */
	public String subarea;
	/** See AreaConfigurationStrategyTimetableSubarea.CONTROL_*. */
	public int controlMode;
	/** When the cycle was forced, milliseconds (0 = not forced). */
	public long forced;
	public int plan;
	/** Seconds. */
	public int cycle;
	public int numberBrokenDetectors;

	public AreaStatusSubarea() {
	}
}
