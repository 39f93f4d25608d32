// Stand-in for the maker's model library (art.library.model): the state of an M controller.
package art.library.model.devices.colors.controller.M;

import java.util.ArrayList;
import java.util.List;

import art.library.model.devices.DeviceStatus;

public class M_ControllerStatus extends DeviceStatus {
	/** 1 while the controller streams its detectors, or its groups, in realtime. */
	public int detectorsRealtime;
	public int groupsRealtime;
	/** 1 = real time; more is faster (simulation). */
	public float simulationSpeed = 1f;
	public List<M_ControllerStatusSubcontroller> lsubcontroller = new ArrayList<>();

	public M_ControllerStatus() {
	}

	/** The status of the subcontroller with this number; an exception when there is none. */
	public M_ControllerStatusSubcontroller getStatusSubcontroller(int number) {
		for (M_ControllerStatusSubcontroller subcontroller : lsubcontroller) {
			if (subcontroller.number == number) return subcontroller;
		}
		throw new IllegalArgumentException("No status of subcontroller " + number);
	}
}
