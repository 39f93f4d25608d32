// Stand-in for the maker's model library (art.library.model): the RTZ indicators of a section.
package art.library.model.devices.etd.status;

import java.io.Serializable;

public class EtdStatusLaneRtzSection implements Serializable {

    public int ipm;
    public int topm;
    public int qrpm;

    public EtdStatusLaneRtzSection() {
    }
}
