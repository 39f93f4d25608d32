// Stand-in for the maker's model library (art.library.model): the algorithm's state of one phase sequence.
package art.library.model.devices.colors.area.status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaStatusSequence implements Serializable {
	/** Total relative intensity. */
	public double Y;
	public double load;
	/** Lost time, seconds. */
	public double LST;
	/** Seconds. */
	public int transitionsDuration;
	public List<AreaStatusPhaseSequence> lphases = new ArrayList<>();

	public AreaStatusSequence() {
	}
}
