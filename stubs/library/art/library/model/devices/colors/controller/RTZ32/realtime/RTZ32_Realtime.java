// Stand-in for the maker's model library (art.library.model): the realtime stream of an RTZ32 controller (cycle counters, impulses, reading progress).
package art.library.model.devices.colors.controller.RTZ32.realtime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RTZ32_Realtime implements Serializable {
	/** True while the controller streams its realtime data. */
	public boolean junctionRealtime;
	public int synchronismState;
	/** Recording state of the tables in the controller. */
	public int recording;
	public RTZ32_Realtime_Counters counters = new RTZ32_Realtime_Counters();
	public RTZ32_Realtime_Sync sync = new RTZ32_Realtime_Sync();
	public RTZ32_Realtime_Trolley trolley;
	public RTZ32_Realtime_Reading reading = new RTZ32_Realtime_Reading();
	/** The last cycles, oldest first; the last one is the current cycle. */
	public List<RTZ32_Realtime_Cycle_Distribution> cycles = new ArrayList<>();

	public RTZ32_Realtime() {
	}

	/** Adds an impulse of trolley detector 1..4 to the current (last) cycle, opening one if there is none. */
	public void addImpulse(int detector, RTZ32_Realtime_Impulse_Trolley_Detector impulse) {
		if (cycles == null) cycles = new ArrayList<>();
		if (cycles.isEmpty()) cycles.add(new RTZ32_Realtime_Cycle_Distribution());
		RTZ32_Realtime_Cycle_Distribution cycle = cycles.get(cycles.size() - 1);
		switch (detector) {
		case 1: cycle.impulsesTrolleyDetectors1.add(impulse); break;
		case 2: cycle.impulsesTrolleyDetectors2.add(impulse); break;
		case 3: cycle.impulsesTrolleyDetectors3.add(impulse); break;
		case 4: cycle.impulsesTrolleyDetectors4.add(impulse); break;
		default: throw new IllegalArgumentException("trolley detector " + detector);
		}
	}
}
