// Stand-in for the maker's model library (art.library.model): the impulses of one cycle of an RTZ32 controller's realtime stream.
package art.library.model.devices.colors.controller.RTZ32.realtime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RTZ32_Realtime_Cycle_Distribution implements Serializable {
	public List<RTZ32_Realtime_Impulse_Groups> impulsesGroups = new ArrayList<>();
	public List<RTZ32_Realtime_Impulse_Phase> impulsesPhases = new ArrayList<>();
	public List<RTZ32_Realtime_Impulse_Saturation> impulsesSaturations = new ArrayList<>();
	public List<RTZ32_Realtime_Impulse_Trolley_Detector> impulsesTrolleyDetectors1 = new ArrayList<>();
	public List<RTZ32_Realtime_Impulse_Trolley_Detector> impulsesTrolleyDetectors2 = new ArrayList<>();
	public List<RTZ32_Realtime_Impulse_Trolley_Detector> impulsesTrolleyDetectors3 = new ArrayList<>();
	public List<RTZ32_Realtime_Impulse_Trolley_Detector> impulsesTrolleyDetectors4 = new ArrayList<>();

	public RTZ32_Realtime_Cycle_Distribution() {
	}
}
