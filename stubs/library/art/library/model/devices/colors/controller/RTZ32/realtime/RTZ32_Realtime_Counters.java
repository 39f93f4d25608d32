// Stand-in for the maker's model library (art.library.model): the cycle counters of an RTZ32 controller's realtime stream.
package art.library.model.devices.colors.controller.RTZ32.realtime;

import java.io.Serializable;

public class RTZ32_Realtime_Counters implements Serializable {
	/** Start of the running cycle, milliseconds. */
	public long currentCycleStartTimestamp;
	/** Start of the previous cycle, milliseconds. */
	public long previousCycleStartTimestamp;
	/** Second of the running cycle at the last update (0 = not reported). */
	public int currentCycleReal;

	public RTZ32_Realtime_Counters() {
	}

	/**
	 * Second of the running cycle: the reported second when present, otherwise the seconds elapsed
	 * since the cycle started (rule inferred from the realtime diagram's use as an x position).
	 */
	public int getCurrentCycleReal() {
		if (currentCycleReal > 0 || currentCycleStartTimestamp <= 0) return currentCycleReal;
		return (int) Math.max(0, (System.currentTimeMillis() - currentCycleStartTimestamp) / 1000L);
	}
}
