// Stand-in for the maker's model library (art.library.model): an interval of a program that only runs on a trolley demand.
package art.library.model.devices.colors.controller.RTZ32.configuration;

import java.io.Serializable;

public class RTZ32_Configuration_Program_Trolley_Retractable implements Serializable {
	public int startTime;
	public int endTime;

	public RTZ32_Configuration_Program_Trolley_Retractable() {
	}

	public int getDuration() {
		return Math.max(0, endTime - startTime);
	}
}
