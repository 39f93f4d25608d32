// Stand-in for the maker's model library (art.library.model): one lane of a counting station.
package art.library.model.devices.etd.information;

import java.io.Serializable;

public class EtdInformationLane implements Serializable {

    public int number;
    public String description;
    public String direction;
    /** Number of the lane in the other direction, 0 when none. */
    public int oppositeLane;
    public EtdInformationLane_RTZ rtz = new EtdInformationLane_RTZ();

    public EtdInformationLane() {
    }

    @Override
    public String toString() {
        return description != null ? description : String.valueOf(number);
    }
}
