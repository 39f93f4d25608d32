// Stand-in for the maker's model library (art.library.model): the base-year traffic of one detector, day by day.
package art.library.model.devices.etd.rtz.baseYear;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetectorBaseYearData implements Serializable {

    public int baseYear;
    /** Whether the base year is still being filled. */
    public boolean baseYearOpen;
    public List<DetectorBaseYearDataDay> ldays = new ArrayList<>();

    public DetectorBaseYearData() {
    }
}
