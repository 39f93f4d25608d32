// Stand-in for the maker's model library (art.library.model): a phase in the form the plan editor draws it.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ALUVISA_Phase implements Serializable {
	public int number;
	/** 0 fixed, 1 actuated. */
	public int type;
	public M_Phase_K k;
	/** Colour of each traffic group. */
	public List<ALUVISA_Color> lColor = new ArrayList<>();
	/** Seconds. */
	public int minimumTime;
	public int maximumTime;
	public int extensionTime;

	public ALUVISA_Phase() {
	}

	/** The label of the phase: its extended name or primary+letter when present, else its number. */
	@Override
	public String toString() {
		return k != null ? k.toString() : String.valueOf(number);
	}
}
