// Stand-in for the maker's model library (art.library.model): the RTZ data of one counting lane.
package art.library.model.devices.etd.information;

import java.io.Serializable;

public class EtdInformationLane_RTZ implements Serializable {

    public int type;
    public int roadType;
    public int centralNumber;
    public int distance;
    public long installationDate;
    public int baseYear;
    public boolean baseYearOpen;
    public boolean alarmsControlActive;
    public int maximumMinuteIntensity;
    public int maximumHourIntensity;

    public EtdInformationLane_RTZ() {
    }
}
