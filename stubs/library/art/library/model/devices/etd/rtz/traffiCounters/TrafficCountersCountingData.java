// Stand-in for the maker's model library (art.library.model): traffic intensity totals of a counter query.
package art.library.model.devices.etd.rtz.traffiCounters;

import java.io.Serializable;

/**
 * Intensities (i) by kind (f fleet, l light, s heavy) and period (th total, hp peak hour, hd day,
 * hn night).
 */
public class TrafficCountersCountingData implements Serializable {

    public double ifth;
    public double ilth;
    public double isth;
    public double ifhp;
    public double ilhp;
    public double ishp;
    public double ifhd;
    public double ilhd;
    public double ishd;
    public double ifhn;
    public double ilhn;
    public double ishn;

    public TrafficCountersCountingData() {
    }
}
