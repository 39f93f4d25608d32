// Stand-in for the maker's model library (art.library.model): the RTZ32 protocol part of a controller's status.
package art.library.model.devices.colors.controller.RTZ32.status;

import java.io.Serializable;

public class RTZ32_Status implements Serializable {
	public RTZ32_Status_General general = new RTZ32_Status_General();
	public RTZ32_Status_Plan plan = new RTZ32_Status_Plan();
	public RTZ32_Status_DateTime datetime = new RTZ32_Status_DateTime();
	public RTZ32_Status_Centralized centralized = new RTZ32_Status_Centralized();
	public RTZ32_Status_Pendings pendings = new RTZ32_Status_Pendings();
	public RTZ32_Status_Forcings forcings = new RTZ32_Status_Forcings();

	public RTZ32_Status() {
	}
}
