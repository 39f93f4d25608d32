// Stand-in for the maker's model library (art.library.model): a traffic measurement point of an area.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;

public class AreaConfigurationMeasurementPoint implements Serializable {
	public String identifier;
	public String name;
	public String description;

	public AreaConfigurationMeasurementPoint() {
	}

	@Override
	public String toString() {
		return name == null || name.isEmpty() ? String.valueOf(identifier) : identifier + " " + name;
	}
}
