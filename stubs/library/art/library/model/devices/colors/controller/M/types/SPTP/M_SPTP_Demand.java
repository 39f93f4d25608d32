// Stand-in for the maker's model library (art.library.model): a bus (public transport) priority demand received by an M controller.
package art.library.model.devices.colors.controller.M.types.SPTP;

import java.io.Serializable;

public class M_SPTP_Demand implements Serializable {
	/** Milliseconds. */
	public long timestamp;
	/** Device identifier of the controller. */
	public String controller;
	public int subcontroller;
	public String line;
	/** Demand type code. */
	public int type;

	public M_SPTP_Demand() {
	}
}
