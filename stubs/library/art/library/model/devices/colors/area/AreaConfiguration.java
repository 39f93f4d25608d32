// Stand-in for the maker's model library (art.library.model): how a traffic-control area is set up.
package art.library.model.devices.colors.area;

import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;

public class AreaConfiguration extends DeviceConfiguration {
	/** The configuration in force. */
	public AreaConfigurationArea currentConfiguration = new AreaConfigurationArea();

	public AreaConfiguration() {
	}
}
