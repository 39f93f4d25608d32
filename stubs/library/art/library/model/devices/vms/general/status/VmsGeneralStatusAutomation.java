// Stand-in for the maker's model library (art.library.model): whether a sign's automation is on.
package art.library.model.devices.vms.general.status;

import java.io.Serializable;

public class VmsGeneralStatusAutomation implements Serializable {

    public boolean enabled;

    public VmsGeneralStatusAutomation() {
    }

    public boolean enabled() {
        return enabled;
    }
}
