// Stand-in for the maker's model library (art.library.model): a trolley itinerary: a line direction between two controllers.
package art.library.model.devices.colors.areartz.configuration;

import java.io.Serializable;

public class RTZ32_AreaConfiguration_Trolley_Itinerary implements Serializable {
	public Integer number;
	public String name;
	/** Line number. */
	public Integer line;
	/** Name of the line direction. */
	public String direction;
	/** Device identifiers of the first and last controllers. */
	public String controllerStart;
	public String controllerEnd;

	public RTZ32_AreaConfiguration_Trolley_Itinerary() {
	}
}
