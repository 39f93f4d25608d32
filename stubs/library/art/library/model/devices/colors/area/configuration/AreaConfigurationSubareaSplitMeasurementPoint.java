// Stand-in for the maker's model library (art.library.model): a measurement point taken into a subarea split.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;

public class AreaConfigurationSubareaSplitMeasurementPoint implements Serializable {
	/** Measurement point identifier. */
	public String measurementPoint;
	public int intensityType;
	public int loadType;

	public AreaConfigurationSubareaSplitMeasurementPoint() {
	}
}
