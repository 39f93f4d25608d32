// Stand-in for the maker's model library (art.library.model): the area-wide commands (strategy).
package art.library.model.devices.colors.area.commands;

import java.io.Serializable;

public class AreaCommandsGeneral implements Serializable {
	/** Strategy number to force, null = none. */
	public Integer forceStrategy;
	/** True to release a forced strategy, null = no order. */
	public Boolean liberateStrategy;

	public AreaCommandsGeneral() {
	}
}
