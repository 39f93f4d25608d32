// Stand-in for the maker's model library (art.library.model): a junction of an area route with the accesses and movements the route uses.
package art.library.model.devices.colors.area.configuration;

import java.io.Serializable;

public class AreaConfigurationRouteJunction implements Serializable {
	/** Junction identifier. */
	public String junction;
	public String directAccess;
	public String directMovement;
	public String reverseAccess;
	public String reverseMovement;

	public AreaConfigurationRouteJunction() {
	}
}
