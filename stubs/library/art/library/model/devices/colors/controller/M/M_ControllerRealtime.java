// Stand-in for the maker's model library (art.library.model): the realtime data of an M controller.
package art.library.model.devices.colors.controller.M;

import java.util.ArrayList;
import java.util.List;

import art.library.model.devices.DeviceRealtime;
import art.library.model.devices.colors.controller.M.realtime.M_ControllerRealtimeGroup;
import art.library.model.devices.colors.controller.M.realtime.M_ControllerRealtimePresence;
import art.library.model.devices.colors.controller.M.realtime.M_ControllerRealtimeSubcontroller;

public class M_ControllerRealtime extends DeviceRealtime {
	public List<M_ControllerRealtimeGroup> lgroup = new ArrayList<>();
	/** Presence on each logical detector. */
	public List<M_ControllerRealtimePresence> lpresence = new ArrayList<>();
	public List<M_ControllerRealtimeSubcontroller> lsubcontroller = new ArrayList<>();

	public M_ControllerRealtime() {
	}

	/** The realtime data of the subcontroller with this number; an exception when there is none. */
	public M_ControllerRealtimeSubcontroller getRealtimeSubcontroller(int number) {
		for (M_ControllerRealtimeSubcontroller subcontroller : lsubcontroller) {
			if (subcontroller.number == number) return subcontroller;
		}
		throw new IllegalArgumentException("No realtime data of subcontroller " + number);
	}
}
