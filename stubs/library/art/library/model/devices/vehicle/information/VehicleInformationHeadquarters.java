// Stand-in for the maker's model library (art.library.model): a base of a vehicle fleet.
package art.library.model.devices.vehicle.information;

import java.io.Serializable;

public class VehicleInformationHeadquarters implements Serializable {

    public String name;
    public double latitude;
    public double longitude;
    /** Metres. */
    public double radius;

    public VehicleInformationHeadquarters() {
    }
}
