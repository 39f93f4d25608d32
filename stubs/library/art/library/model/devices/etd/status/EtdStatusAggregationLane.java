// Stand-in for the maker's model library (art.library.model): the traffic of one aggregation period.
package art.library.model.devices.etd.status;

import java.io.Serializable;

public class EtdStatusAggregationLane implements Serializable {

    /** Start of the period. */
    public long timestamp;
    public EtdStatusLane lane;

    public EtdStatusAggregationLane() {
    }
}
