// Stand-in for the maker's model library (art.library.model): how an RTZ32 controller is set up (its tables).
package art.library.model.devices.colors.controller.RTZ32;

import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration;

public class RTZ32_ControllerConfiguration extends DeviceConfiguration {
	public RTZ32_Configuration rtz32 = new RTZ32_Configuration();

	public RTZ32_ControllerConfiguration() {
	}
}
