// Stand-in for the maker's model library (art.library.model): the traffic of one hour of the day.
package art.library.model.devices.etd.rtz.traffiCounters;

import java.io.Serializable;

public class TrafficCountersHourlyCountingData implements Serializable {

    public int hour;
    public int avgNoHolidays;
    public int avgHolidays;
    public int minimum;
    public int maximum;

    public TrafficCountersHourlyCountingData() {
    }
}
