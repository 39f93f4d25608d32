// Stand-in for the maker's model library (art.library.model): a phase (colour of every group) of an M subcontroller.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class M_Phase implements Serializable {
	public int number;
	/** Colour of each traffic group, in the order of the subcontroller's ltrafficGroup. */
	public List<Integer> lcolor = new ArrayList<>();
	/** Extended data, null when the controller has none. */
	public M_Phase_K k;

	public M_Phase() {
	}

	/** The label of the phase: its extended name or primary+letter when present, else its number. */
	@Override
	public String toString() {
		return k != null ? k.toString() : String.valueOf(number);
	}
}
