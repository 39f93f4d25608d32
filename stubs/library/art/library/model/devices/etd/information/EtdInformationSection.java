// Stand-in for the maker's model library (art.library.model): a section (measurement point) made of lanes.
package art.library.model.devices.etd.information;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EtdInformationSection implements Serializable {

    public int number;
    public String description;
    public String direction;
    public int kpNumber;
    public int kpDirection;
    /** Numbers of its lanes. */
    public List<Integer> llane = new ArrayList<>();
    public EtdInformationSection_RTZ rtz = new EtdInformationSection_RTZ();

    public EtdInformationSection() {
    }

    @Override
    public String toString() {
        return description != null ? description : String.valueOf(number);
    }
}
