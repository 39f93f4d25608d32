// Stand-in for the maker's model library (art.library.model): a structure (phases and the changes between them) of an M subcontroller.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class M_Structure implements Serializable {
	public int number;
	/** Phase numbers of the fixed-time and of the actuated phases. */
	public List<Integer> lFixedPhase = new ArrayList<>();
	public List<Integer> lActuatedPhase = new ArrayList<>();
	public List<M_Link> lLink = new ArrayList<>();

	public M_Structure() {
	}
}
