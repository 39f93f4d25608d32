// Stand-in for the maker's model library (art.library.model): the traffic measured by a counting station.
package art.library.model.devices.etd;

import art.library.model.devices.DeviceStatus;
import art.library.model.devices.etd.status.EtdStatusLane;
import java.util.List;

public class EtdStatus extends DeviceStatus {

    /** All lanes together, each lane, each section (measurement point). */
    public EtdStatusLane total;
    public List<EtdStatusLane> llane;
    public List<EtdStatusLane> lsection;

    public EtdStatus() {
    }
}
