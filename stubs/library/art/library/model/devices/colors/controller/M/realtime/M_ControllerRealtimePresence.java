// Stand-in for the maker's model library (art.library.model): the presence on a logical detector of an M controller.
package art.library.model.devices.colors.controller.M.realtime;

import java.io.Serializable;

public class M_ControllerRealtimePresence implements Serializable {
	/** Logical detector number. */
	public int number;
	/** 1 = occupied. */
	public int presence;

	public M_ControllerRealtimePresence() {
	}
}
