// Stand-in for the maker's model library (art.library.model): the hourly traffic of one day.
package art.library.model.devices.etd.rtz.traffiCounters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrafficCountersDailyCountingData implements Serializable {

    public long timestamp;
    public List<TrafficCountersHourlyCountingData> hourlyCountingData = new ArrayList<>();

    public TrafficCountersDailyCountingData() {
    }
}
