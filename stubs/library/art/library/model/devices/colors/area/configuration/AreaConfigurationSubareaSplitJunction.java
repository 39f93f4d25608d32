// Stand-in for the maker's model library (art.library.model): the timings of one junction in a subarea split.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaConfigurationSubareaSplitJunction implements Serializable {
	/** Junction identifier. */
	public String junction;
	/** Seconds. */
	public int cycle;
	public int structure;
	public int offset;
	/** Seconds of each phase, in phase order. */
	public List<Integer> phaseTimes = new ArrayList<>();

	public AreaConfigurationSubareaSplitJunction() {
	}

	/** The phase times as text, e.g. "20,35,15". */
	public String getPhaseTimes() {
		StringBuilder text = new StringBuilder();
		if (phaseTimes != null) {
			for (Integer time : phaseTimes) {
				if (text.length() > 0) text.append(',');
				text.append(time);
			}
		}
		return text.toString();
	}

	/** Reads phase times written as getPhaseTimes gives them (commas, semicolons or spaces between numbers). */
	public void setPhaseTimes(Object value) {
		List<Integer> result = new ArrayList<>();
		if (value != null) {
			for (String part : value.toString().trim().split("[,;\\s]+")) {
				if (!part.isEmpty()) result.add(Integer.valueOf(part.trim()));
			}
		}
		phaseTimes = result;
	}
}
