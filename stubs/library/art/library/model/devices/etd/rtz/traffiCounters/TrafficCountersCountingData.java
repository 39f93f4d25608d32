// Stand-in for the maker's model library (art.library.model): traffic intensity totals of a counter query.
package art.library.model.devices.etd.rtz.traffiCounters;

import java.io.Serializable;

/**
 * Intensities (i) by kind (f fleet, l light, s heavy) and period (th total, hp peak hour, hd day,
 * hn night).
 */
public class TrafficCountersCountingData implements Serializable {

    public int ifth;
    public int ilth;
    public int isth;
    public int ifhp;
    public int ilhp;
    public int ishp;
    public int ifhd;
    public int ilhd;
    public int ishd;
    public int ifhn;
    public int ilhn;
    public int ishn;

    public TrafficCountersCountingData() {
    }
}
