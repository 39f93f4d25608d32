// Stand-in for the maker's model library (art.library.model): the progress of reading the tables out of an RTZ32 controller.
package art.library.model.devices.colors.controller.RTZ32.realtime;

import java.io.Serializable;

import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Persistent_Configuration;

public class RTZ32_Realtime_Reading implements Serializable {
	/** 0 = idle, 1 = reading, 2 = finished (configuration holds the tables read), 3 = failed. */
	public int status;
	/** Percentage read. */
	public double progress;
	/** Table being read. */
	public int table;
	public RTZ32_Persistent_Configuration configuration;

	public RTZ32_Realtime_Reading() {
	}
}
