// Stand-in for the maker's model library (art.library.model): the algorithm's state of one phase.
package art.library.model.devices.colors.area.status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaStatusPhaseSequence implements Serializable {
	public int phase;
	/** Relative intensity. */
	public double Y;
	public double load;
	/** Seconds. */
	public int phaseTime;
	public double phaseTimePercentage;
	public List<AreaStatusPhaseMovement> lmovements = new ArrayList<>();

	public AreaStatusPhaseSequence() {
	}
}
