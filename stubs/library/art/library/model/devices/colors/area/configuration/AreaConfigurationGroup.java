// Stand-in for the maker's model library (art.library.model): a signal group within a phase.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;

public class AreaConfigurationGroup implements Serializable {
	public int number;
	/** 0 unknown, 1 input, 2 middle, 3 output, 4 pedestrian. */
	public int type;
	/** Percent. */
	public int percentageAssigned;
	/** Seconds. */
	public int entryTransitionTime;
	public int entryGreenDelay;
	public int exitGreenExtension;
	public boolean usedForLostTimeCalculation;
	public boolean usedForSplitCycleCalculation;

	public AreaConfigurationGroup() {
	}
}
