// Stand-in for the maker's model library (art.library.model): a trolley detector impulse at a second of the cycle.
package art.library.model.devices.colors.controller.RTZ32.realtime;

import java.awt.Color;
import java.io.Serializable;

public class RTZ32_Realtime_Impulse_Trolley_Detector implements Serializable {
	/** Detector type names by code, as the trolley panels list them. */
	private static final String[] NAMES = {"DA", "DP1", "DP2", "DP3", "DP4", "DS", "DC", "DE", "DEC", "DF"};
	private static final Color[] COLORS = {Color.blue, Color.orange, Color.orange.darker(), Color.pink, Color.magenta,
			Color.cyan.darker(), Color.green.darker(), Color.red, Color.red.darker(), Color.darkGray};

	/** Second of the cycle. */
	public double cycleReal;
	/** Detector type code (see getName). */
	public int type;

	public RTZ32_Realtime_Impulse_Trolley_Detector() {
	}

	/** Name of a detector type code: 0 DA, 1-4 DP1-DP4, 5 DS, 6 DC, 7 DE, 8 DEC, 9 DF; "" otherwise. */
	public static String getName(int type) {
		return (type >= 0 && type < NAMES.length) ? NAMES[type] : "";
	}

	public String getName() {
		return getName(type);
	}

	public Color getColor() {
		return (type >= 0 && type < COLORS.length) ? COLORS[type] : Color.gray;
	}
}
