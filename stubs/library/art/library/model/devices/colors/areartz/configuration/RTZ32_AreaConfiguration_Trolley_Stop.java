// Stand-in for the maker's model library (art.library.model): a trolley stop.
package art.library.model.devices.colors.areartz.configuration;

import java.io.Serializable;

public class RTZ32_AreaConfiguration_Trolley_Stop implements Serializable {
	public int number;
	public String name;
	public String location;
	/** Metres. */
	public int length;
	/** Seconds. */
	public int stopTime;
	public String annotations;

	public RTZ32_AreaConfiguration_Trolley_Stop() {
	}
}
