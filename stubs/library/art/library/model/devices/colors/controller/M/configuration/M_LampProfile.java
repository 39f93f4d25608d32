// Stand-in for the maker's model library (art.library.model): a lamp profile of an M controller.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;

public class M_LampProfile implements Serializable {
	public int number;

	public M_LampProfile() {
	}
}
