// Stand-in for the maker's model library (art.library.model): a signal group of an RTZ32 controller.
package art.library.model.devices.colors.controller.RTZ32.configuration;

import java.io.Serializable;

public class RTZ32_Configuration_Group implements Serializable {
	public static final int TYPE_UNUSED = 0;
	public static final int TYPE_VEHICLES = 1;
	public static final int TYPE_PEDESTRIANS = 2;
	public static final int TYPE_TROLLEY = 3;
	public static final int TYPE_BICYCLES = 4;
	private static final String[] TYPE_NAMES = {"Unused", "Vehicles", "Pedestrians", "Trolley", "Bicycles"};
	private static final String[] TYPE_CODES = {"-", "V", "P", "T", "B"};

	public int number;
	public int type;

	public RTZ32_Configuration_Group() {
	}

	/** Short code of the group type (V, P, T, B; "-" when unused or unknown). */
	public String getType() {
		return (type >= 0 && type < TYPE_CODES.length) ? TYPE_CODES[type] : "-";
	}

	public String getTypeName() {
		return (type >= 0 && type < TYPE_NAMES.length) ? TYPE_NAMES[type] : "Unknown";
	}
}
