// Stand-in for the maker's model library (art.library.model): a page of bus (public transport) priority demands of an M controller.
package art.library.model.devices.colors.controller.M.types.SPTP;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class M_SPTP_Demand_Result implements Serializable {
	/** Number of demands matching the query (all pages). */
	public long total;
	public List<M_SPTP_Demand> ldemand = new ArrayList<>();

	public M_SPTP_Demand_Result() {
	}
}
