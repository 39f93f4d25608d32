// Stand-in for the maker's model library (art.library.model): a stored version of the tables of an RTZ32 controller.
package art.library.model.devices.colors.controller.RTZ32.types;

import java.io.Serializable;
import java.util.Date;

import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration;

public class RTZ32_Persistent_Configuration implements Serializable {
	/** Device identifier. */
	public String device;
	public Date datetime;
	public String username;
	/** Message key of what was done (e.g. "Read", "Send", "Save"). */
	public String action;
	public String operation;
	public String description;
	/** Timestamp of the distribution these tables came from, milliseconds. */
	public long distribution;
	public RTZ32_Configuration configuration;

	public RTZ32_Persistent_Configuration() {
	}
}
