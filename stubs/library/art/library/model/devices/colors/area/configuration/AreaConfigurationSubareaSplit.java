// Stand-in for the maker's model library (art.library.model): a split (fixed set of junction timings) of a subarea.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaConfigurationSubareaSplit implements Serializable {
	public int number;
	public List<AreaConfigurationSubareaSplitJunction> ljunction = new ArrayList<>();
	public List<AreaConfigurationSubareaSplitMeasurementPoint> lmeasurementPoint = new ArrayList<>();

	public AreaConfigurationSubareaSplit() {
	}
}
