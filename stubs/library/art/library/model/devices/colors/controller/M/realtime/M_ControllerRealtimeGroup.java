// Stand-in for the maker's model library (art.library.model): the colour a group of an M controller shows now.
package art.library.model.devices.colors.controller.M.realtime;

import java.io.Serializable;

public class M_ControllerRealtimeGroup implements Serializable {
	public int number;
	/** Colour code (as in the phase colour tables). */
	public int color;

	public M_ControllerRealtimeGroup() {
	}

	public int getColor() {
		return color;
	}
}
