// Stand-in for the maker's model library (art.library.model): one hour of a detector's base year.
package art.library.model.devices.etd.rtz.baseYear;

import java.io.Serializable;

public class DetectorBaseYearDataDayHour implements Serializable {

    public int hour;
    public int counting;
    public int occupancy;

    public DetectorBaseYearDataDayHour() {
    }
}
