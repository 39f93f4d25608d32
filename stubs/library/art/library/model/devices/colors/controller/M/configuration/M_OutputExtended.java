// Stand-in for the maker's model library (art.library.model): an extended output of an M controller.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;

public class M_OutputExtended implements Serializable {
	public int output;

	public M_OutputExtended() {
	}
}
