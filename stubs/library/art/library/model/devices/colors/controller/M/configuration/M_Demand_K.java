// Stand-in for the maker's model library (art.library.model): the extended data of a demand.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;

public class M_Demand_K implements Serializable {
	public String name;
	public String description;
	/** See types.LogicalExpression. */
	public String logicalExpression;

	public M_Demand_K() {
	}
}
