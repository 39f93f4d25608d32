// Stand-in for the maker's model library (art.library.model): the zones, counters and signs of an Equinsa car park.
package art.library.model.devices.parking.status.equinsa;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParkingStatusEquinsa implements Serializable {

    public List<ParkingStatusEquinsaZone> zones = new ArrayList<>();
    public List<ParkingStatusEquinsaCounter> counters = new ArrayList<>();
    public List<ParkingStatusEquinsaSign> signs = new ArrayList<>();

    public ParkingStatusEquinsa() {
    }
}
