// Stand-in for the maker's model library (art.library.model): one counter of a car park.
package art.library.model.devices.parking.status.equinsa;

import java.io.Serializable;

public class ParkingStatusEquinsaCounter implements Serializable {

    public String description;
    public String value_expression;
    public int value;

    public ParkingStatusEquinsaCounter() {
    }
}
