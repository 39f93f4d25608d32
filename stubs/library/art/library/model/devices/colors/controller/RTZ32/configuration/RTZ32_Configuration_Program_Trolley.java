// Stand-in for the maker's model library (art.library.model): the trolley part of a program.
package art.library.model.devices.colors.controller.RTZ32.configuration;

import java.io.Serializable;

public class RTZ32_Configuration_Program_Trolley implements Serializable {
	public RTZ32_Configuration_Program_Trolley_Retractable[] retractables = new RTZ32_Configuration_Program_Trolley_Retractable[0];

	public RTZ32_Configuration_Program_Trolley() {
	}
}
