// Stand-in for the maker's model library (art.library.model): the colour codes of RTZ32 groups.
package art.library.model.devices.colors.controller.RTZ32.configuration.constants;

public class RTZ32_Constants_Colors {
	public static final int OFF = 0;
	public static final int GREEN = 1;
	public static final int AMBER = 2;
	public static final int RED = 3;
	public static final int GREEN_FLASHING_FAST = 4;
	public static final int GREEN_FLASHING = 15;
	public static final int TROLLEY_GO = 20;
	public static final int TROLLEY_GO_FLASHING_SLOW = 21;
	public static final int TROLLEY_GO_FLASHING_FAST = 22;

	private RTZ32_Constants_Colors() {
	}

	/**
	 * True when the colour lets vehicles pass. Rule inferred from the coordination diagram, which
	 * paints these codes as green (steady or flashing) and recolours a GO run as plain green.
	 */
	public static boolean isVehicleGO(int color) {
		switch (color) {
		case GREEN:
		case GREEN_FLASHING_FAST:
		case GREEN_FLASHING:
		case TROLLEY_GO:
		case TROLLEY_GO_FLASHING_SLOW:
		case TROLLEY_GO_FLASHING_FAST:
			return true;
		default:
			return false;
		}
	}
}
