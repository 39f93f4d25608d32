// Stand-in for the maker's model library (art.library.model): the cycle commands for one subarea.
package art.library.model.devices.colors.area.commands;

import java.io.Serializable;

public class AreaCommandsSubarea implements Serializable {
	/** Subarea identifier. */
	public String subarea;
	/** Cycle to force, seconds; null = none. */
	public Integer forceCycle;
	/** True to release a forced cycle, null = no order. */
	public Boolean liberateCycle;

	public AreaCommandsSubarea() {
	}
}
