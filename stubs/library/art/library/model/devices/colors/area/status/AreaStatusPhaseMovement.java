// Stand-in for the maker's model library (art.library.model): the algorithm's state of one movement of a phase.
package art.library.model.devices.colors.area.status;

import java.io.Serializable;

public class AreaStatusPhaseMovement implements Serializable {
	/** Movement number. */
	public int phase;
	public double Y;
	public double load;

	public AreaStatusPhaseMovement() {
	}
}
