// Stand-in for the maker's model library (art.library.model): the last synchronism pulses seen by an RTZ32 controller.
package art.library.model.devices.colors.controller.RTZ32.realtime;

import java.io.Serializable;

public class RTZ32_Realtime_Sync implements Serializable {
	public long lastTimestampSync;
	public long lastTimestampSyncD;

	public RTZ32_Realtime_Sync() {
	}
}
