// Stand-in for the maker's model library (art.library.model): a demand of an M controller (inputs C masked by M, or a logical expression).
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class M_Demand implements Serializable {
	public int number;
	/** Condition inputs and their masks, one pair per entry. */
	public List<Integer> C = new ArrayList<>();
	public List<Integer> M = new ArrayList<>();
	/** Extended data (name, description, logical expression), null when the controller has none. */
	public M_Demand_K k;

	public M_Demand() {
	}
}
