// Stand-in for the maker's model library (art.library.model): the extended data of a logical detector.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;

public class M_LogicalDetector_K implements Serializable {
	public String name;

	public M_LogicalDetector_K() {
	}
}
