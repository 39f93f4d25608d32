// Stand-in for the maker's model library (art.library.model): a speed a sign can show.
package art.library.model.devices.vms.pvv.information;

import java.io.Serializable;

public class PvvInformationConfigurationSpeed implements Serializable {

    public int speed;

    public PvvInformationConfigurationSpeed() {
    }
}
