// Stand-in for the maker's model library (art.library.model): the hourly traffic of one year or period, to compare.
package art.library.model.devices.etd.rtz.traffiCounters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrafficCountersYearsComparationData implements Serializable {

    public int year;
    public long timestampStart;
    public long timestampEnd;
    public List<TrafficCountersHourlyCountingData> hourlyCountingData = new ArrayList<>();

    public TrafficCountersYearsComparationData() {
    }
}
