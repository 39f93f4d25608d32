// Stand-in for the maker's model library (art.library.model): the trolley state in an RTZ32 controller's realtime stream.
package art.library.model.devices.colors.controller.RTZ32.realtime;

import java.io.Serializable;

public class RTZ32_Realtime_Trolley implements Serializable {
	public boolean algorithm;
	public boolean saturation;
	public boolean tmax;
	public boolean messageReceptionError;

	public RTZ32_Realtime_Trolley() {
	}
}
