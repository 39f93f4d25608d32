// Stand-in for the maker's model library (art.library.model): a phase that receives spare time.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;

public class M_SpareTimeAssignment implements Serializable {
	public int sourcePhase;
	public int destinationPhase;

	public M_SpareTimeAssignment() {
	}
}
