// Stand-in for the maker's model library (art.library.model): the speeds a sign can show.
package art.library.model.devices.vms.pvv.information;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PvvInformationConfiguration implements Serializable {

    public List<PvvInformationConfigurationSpeed> lspeed = new ArrayList<>();

    public PvvInformationConfiguration() {
    }
}
