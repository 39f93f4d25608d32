// Stand-in for the maker's model library (art.library.model): general state flags reported by an RTZ32 controller.
package art.library.model.devices.colors.controller.RTZ32.status;

import java.io.Serializable;

public class RTZ32_Status_General implements Serializable {
	/** Controller state code (3 = off/dark, as the status beans read it). */
	public int state;
	/** Control code: 1 = local, 2 = centralized. */
	public int control;
	public int planMode;
	public int flashing;
	public int trolleyDemands;
	public int synchronismType;
	public boolean actuated;
	public boolean semiactuated;
	public boolean master;
	public boolean slave;
	public boolean microregulated;
	public boolean emergency;
	/** When the running distribution (tables) was last changed, milliseconds. */
	public long lastDistributionTimestamp;

	public RTZ32_Status_General() {
	}
}
