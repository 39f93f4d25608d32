// Stand-in for the maker's model library (art.library.model): the state of a car park.
package art.library.model.devices.parking;

import art.library.model.devices.DeviceStatus;
import art.library.model.devices.parking.status.equinsa.ParkingStatusEquinsa;

public class ParkingStatus extends DeviceStatus {

    public ParkingStatusEquinsa equinsa;

    public ParkingStatus() {
    }
}
