// Stand-in for the maker's model library (art.library.model): the colour distribution of one group within a program.
package art.library.model.devices.colors.controller.RTZ32.configuration;

import java.io.Serializable;

public class RTZ32_Configuration_Program_Group implements Serializable {
	public int number;
	/** Second of the cycle at which each colour starts, ascending. */
	public int[] times = new int[0];
	/** Colour code (see RTZ32_Constants_Colors) starting at the same index of times. */
	public int[] colors = new int[0];

	public RTZ32_Configuration_Program_Group() {
	}
}
