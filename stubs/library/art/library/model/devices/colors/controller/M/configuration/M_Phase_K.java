// Stand-in for the maker's model library (art.library.model): the extended data (primary, letter, name) of a phase.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;

public class M_Phase_K implements Serializable {
	/** Primary phase number. */
	public int primary;
	/** Letter 1..26 = a..z. */
	public int letter;
	public String name;

	public M_Phase_K() {
	}

	/** The name if it has one, else primary and letter, e.g. "2b". */
	@Override
	public String toString() {
		if (name != null) return name;
		return primary + (letter >= 1 && letter <= 26 ? String.valueOf((char) ('a' + letter - 1)) : "");
	}
}
