// Stand-in for the maker's model library (art.library.model): the route or zone an area-wide RTZ32 command is addressed to.
package art.library.model.devices.colors.controller.RTZ32.commands;

import java.io.Serializable;

public class RTZ32_Commands_Area implements Serializable {
	/** Route number, or null when the command goes to a zone. */
	public Integer route;
	/** Zone number, or null when the command goes to a route. */
	public Integer zone;

	public RTZ32_Commands_Area() {
	}
}
