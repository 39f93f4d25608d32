// Stand-in for the maker's model library (art.library.model): the RTZ parameters of a section.
package art.library.model.devices.etd.information;

import java.io.Serializable;

public class EtdInformationSection_RTZ implements Serializable {

    public int IS;
    public int Tp;
    public int Kc;

    public EtdInformationSection_RTZ() {
    }
}
