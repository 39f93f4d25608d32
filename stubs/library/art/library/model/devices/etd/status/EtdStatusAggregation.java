// Stand-in for the maker's model library (art.library.model): a counting station's traffic aggregated over periods.
package art.library.model.devices.etd.status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EtdStatusAggregation implements Serializable {

    /** The station, the lane or section name and number (section true for a section). */
    public String device;
    public String name;
    public int number;
    public boolean section;
    /** Minutes per period, and the time span asked for. */
    public int aggregationPeriod;
    public long timestamp1;
    public long timestamp2;
    public List<EtdStatusAggregationLane> ldata = new ArrayList<>();

    public EtdStatusAggregation() {
    }
}
