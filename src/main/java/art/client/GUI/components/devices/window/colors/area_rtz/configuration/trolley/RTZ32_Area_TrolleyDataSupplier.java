package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley;

import java.util.List;

/**
 * Supplies one page of rows for a paginated trolley tab: the rows between two timestamps starting
 * at an offset, and how many rows there are in all.
 */
public abstract class RTZ32_Area_TrolleyDataSupplier {

	@SuppressWarnings("rawtypes")
	public abstract List getResult(long from, long to, long offset);

	public abstract long getTotalResults(long from, long to);
}
