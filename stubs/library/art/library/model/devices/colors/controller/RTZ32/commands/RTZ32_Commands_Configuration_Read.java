// Stand-in for the maker's model library (art.library.model): an order to read (and optionally store) the tables of an RTZ32 controller.
package art.library.model.devices.colors.controller.RTZ32.commands;

import java.io.Serializable;
import java.util.List;

public class RTZ32_Commands_Configuration_Read implements Serializable {
	public boolean update;
	public String description;
	public long timestamp;
	public List<String> programsDescriptions;

	public RTZ32_Commands_Configuration_Read() {
	}
}
