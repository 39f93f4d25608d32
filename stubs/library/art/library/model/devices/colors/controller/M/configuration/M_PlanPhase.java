// Stand-in for the maker's model library (art.library.model): the times of one phase in a plan.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;

public class M_PlanPhase implements Serializable {
	public int phase;
	/** Seconds. */
	public int minimumTime;
	public int maximumTime;
	public int extensionTime;

	public M_PlanPhase() {
	}
}
