// Stand-in for the maker's model library (art.library.model): a traffic-counter query and its results.
package art.library.model.devices.etd.rtz.traffiCounters;

import java.io.Serializable;
import java.util.List;

/** The client fills the query part (device, detector or section, times, years); the server the results. */
public class TrafficCountersData implements Serializable {

    public String device;
    public int detector;
    public int section;
    public int dayType;
    public long timestamp1;
    public long timestamp2;
    public long timestampCompare1;
    public long timestampCompare2;
    public List<Integer> yearsCompare;

    public TrafficCountersCountingData countingData;
    public List<TrafficCountersHourlyCountingData> hourlyCountingData;
    public List<TrafficCountersDailyCountingData> dailyCountingData;
    public List<TrafficCountersYearsComparationData> yearsComparationData;
    public List<TrafficCountersYearsComparationData> periodComparationData;

    public TrafficCountersData() {
    }
}
