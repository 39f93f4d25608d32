// Stand-in for the maker's model library (art.library.model): a change of phase (and of its ACR state) at a second of the cycle.
package art.library.model.devices.colors.controller.RTZ32.realtime;

import java.awt.Color;
import java.io.Serializable;

public class RTZ32_Realtime_Impulse_Phase implements Serializable {
	private static final Color[] PHASE_COLORS = {new Color(0x4E79A7), new Color(0xF28E2B), new Color(0x59A14F),
			new Color(0xE15759), new Color(0x76B7B2), new Color(0xEDC948), new Color(0xB07AA1), new Color(0xFF9DA7)};
	private static final String[] ACR_NAMES = {"", "A", "C", "R"};
	private static final Color[] ACR_COLORS = {null, Color.orange, Color.cyan.darker(), Color.gray};

	/** Second of the cycle. */
	public double cycleReal;
	/** Programmed second at which the phase starts. */
	public int cycle;
	public int phase;
	/** ACR state of the phase: 0 none, 1 A, 2 C, 3 R. */
	public int acr;

	public RTZ32_Realtime_Impulse_Phase() {
	}

	/** One colour per phase number, repeating every eight phases. */
	public Color getColorPhase() {
		return PHASE_COLORS[Math.floorMod(phase - 1, PHASE_COLORS.length)];
	}

	public String getNamePhase() {
		return "F" + phase;
	}

	/** Null (nothing drawn) when the phase has no ACR state. */
	public Color getColorACR() {
		return (acr > 0 && acr < ACR_COLORS.length) ? ACR_COLORS[acr] : null;
	}

	public String getNameACR() {
		return (acr >= 0 && acr < ACR_NAMES.length) ? ACR_NAMES[acr] : "";
	}
}
