// Stand-in for the maker's model library (art.library.model): a tactical physical detector of an M controller.
package art.library.model.devices.colors.controller.M.configuration;

import java.io.Serializable;

public class M_PhysicalDetectorTactical implements Serializable {
	public int number;
	public int input1;

	public M_PhysicalDetectorTactical() {
	}
}
