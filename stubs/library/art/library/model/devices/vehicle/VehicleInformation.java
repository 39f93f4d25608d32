// Stand-in for the maker's model library (art.library.model): what a vehicle is and where its bases are.
package art.library.model.devices.vehicle;

import art.library.model.devices.DeviceInformation;
import art.library.model.devices.vehicle.information.VehicleInformationHeadquarters;
import java.util.List;

public class VehicleInformation extends DeviceInformation {

    /** Seconds between position reports. */
    public int polling;
    public List<VehicleInformationHeadquarters> headquarters;

    public VehicleInformation() {
    }
}
