// Stand-in for the maker's model library (art.library.model): the spaces of one car-park zone.
package art.library.model.devices.parking.status.equinsa;

import java.io.Serializable;

public class ParkingStatusEquinsaZone implements Serializable {

    public String description;
    public int total_spaces;
    public int available_spaces;
    public int occupied_spaces;

    public ParkingStatusEquinsaZone() {
    }
}
