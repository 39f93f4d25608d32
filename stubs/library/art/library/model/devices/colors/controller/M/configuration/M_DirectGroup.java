// Stand-in for the maker's model library (art.library.model): a direct (auxiliary) group of an M controller.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;

public class M_DirectGroup implements Serializable {
	public int number;

	public M_DirectGroup() {
	}
}
