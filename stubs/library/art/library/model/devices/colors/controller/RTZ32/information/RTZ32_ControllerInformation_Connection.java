// Stand-in for the maker's model library (art.library.model): how the server reaches an RTZ32 controller.
package art.library.model.devices.colors.controller.RTZ32.information;

import java.io.Serializable;

public class RTZ32_ControllerInformation_Connection implements Serializable {
	public String address;
	public int dataPort;
	public int controlPort;
	/** Milliseconds. */
	public int connectionTimeout;
	/** Milliseconds. */
	public int readTimeout;

	public RTZ32_ControllerInformation_Connection() {
	}
}
