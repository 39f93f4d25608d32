package art.client.GUI.components.devices.window.parking.status;

import art.client.GUI.components.devices.window.parking.status.equinsa.PanelParkingStatusEquinsa;
import art.library.model.devices.parking.Parking;

/**
 * Status of an Infopark car park: shown as an Equinsa one (its zones, counters and signs come in
 * the same status, inferred from the first commit making it a kind of the Equinsa panel).
 */
public class PanelParkingStatusInfopark extends PanelParkingStatusEquinsa {

	public PanelParkingStatusInfopark(Parking device) {
		super(device);
	}
}
