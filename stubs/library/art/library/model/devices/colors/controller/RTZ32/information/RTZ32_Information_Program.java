// Stand-in for the maker's model library (art.library.model): one program of an RTZ32 controller together with the tables it belongs to.
package art.library.model.devices.colors.controller.RTZ32.information;

import java.io.Serializable;

import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerConfiguration;

public class RTZ32_Information_Program implements Serializable {
	/** Device identifier of the controller. */
	public String device;
	/** Program number within configuration.rtz32. */
	public int program;
	public String description;
	public RTZ32_ControllerConfiguration configuration;

	public RTZ32_Information_Program() {
	}
}
