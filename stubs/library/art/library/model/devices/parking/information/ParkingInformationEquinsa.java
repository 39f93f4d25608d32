// Stand-in for the maker's model library (art.library.model): a car park read from an Equinsa system.
package art.library.model.devices.parking.information;

import java.io.Serializable;

public class ParkingInformationEquinsa implements Serializable {

    public ParkingInformationEquinsaConnection connection = new ParkingInformationEquinsaConnection();
    /** The sign message shown, and the occupancy (percent) for "almost full" and "full". */
    public String messageName;
    public int percentageAlmostFull;
    public int percentageFull;

    public ParkingInformationEquinsa() {
    }
}
