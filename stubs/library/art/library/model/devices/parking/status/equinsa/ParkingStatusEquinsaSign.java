// Stand-in for the maker's model library (art.library.model): one sign of a car park.
package art.library.model.devices.parking.status.equinsa;

import java.io.Serializable;

public class ParkingStatusEquinsaSign implements Serializable {

    public String description;
    public String activation_expression;
    public int activated;
    public int forced;

    public ParkingStatusEquinsaSign() {
    }
}
