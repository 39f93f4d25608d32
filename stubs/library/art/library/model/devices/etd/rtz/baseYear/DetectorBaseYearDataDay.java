// Stand-in for the maker's model library (art.library.model): one day of a detector's base year.
package art.library.model.devices.etd.rtz.baseYear;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetectorBaseYearDataDay implements Serializable {

    /** Midnight of the day. */
    public long timestamp;
    public List<DetectorBaseYearDataDayHour> lhours = new ArrayList<>();

    public DetectorBaseYearDataDay() {
    }
}
