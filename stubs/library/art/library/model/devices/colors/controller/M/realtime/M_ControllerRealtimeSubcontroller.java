// Stand-in for the maker's model library (art.library.model): where a subcontroller of an M controller is in its cycle.
package art.library.model.devices.colors.controller.M.realtime;

import java.io.Serializable;

public class M_ControllerRealtimeSubcontroller implements Serializable {
	public int number;
	public int plan;
	/** Second of the cycle. */
	public int cycle;
	public int phase;

	public M_ControllerRealtimeSubcontroller() {
	}
}
