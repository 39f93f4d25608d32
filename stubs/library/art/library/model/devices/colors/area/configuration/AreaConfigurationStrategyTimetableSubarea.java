// Stand-in for the maker's model library (art.library.model): how a subarea is controlled during a strategy interval.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;

public class AreaConfigurationStrategyTimetableSubarea implements Serializable {
	public static final int CONTROL_NONE = 0;
	public static final int CONTROL_MACRO = 1;
	public static final int CONTROL_TIMETABLE = 2;
	public static final int CONTROL_PLAN_SELECTION = 3;
	public static final int CONTROL_GENERATION = 4;
	public static final int CONTROL_LOCAL = 5;
	private static final String[] CONTROL_MODE_NAMES = {"None", "Macro", "Timetable", "Plan selection", "Generation", "Local control"};

	/** Subarea identifier. */
	public String subarea;
	/** See CONTROL_*. */
	public int controlMode;
	/** Macro run in CONTROL_MACRO. */
	public String macro;

	public AreaConfigurationStrategyTimetableSubarea() {
	}

	/** Message key of a control mode (as the strategy panel's actions name them). */
	public static String getControlModeName(int controlMode) {
		return (controlMode >= 0 && controlMode < CONTROL_MODE_NAMES.length) ? CONTROL_MODE_NAMES[controlMode] : "Unknown";
	}
}
