// Stand-in for the maker's model library (art.library.model): the orders an RTZ32 controller has pending (same parts as its forcings).
package art.library.model.devices.colors.controller.RTZ32.status;

public class RTZ32_Status_Pendings extends RTZ32_Status_Forcings {
	public RTZ32_Status_Pendings() {
	}
}
