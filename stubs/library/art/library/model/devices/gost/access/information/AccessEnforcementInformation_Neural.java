// Stand-in for the maker's model library (art.library.model): the lanes a neural plate reader watches.
package art.library.model.devices.gost.access.information;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccessEnforcementInformation_Neural implements Serializable {

    public List<AccessEnforcementInformation_Neural_Lane> lanes = new ArrayList<>();

    public AccessEnforcementInformation_Neural() {
    }

    /** The lane with this number, null when there is none. */
    public AccessEnforcementInformation_Neural_Lane getLane(int number) {
        if (lanes != null) {
            for (AccessEnforcementInformation_Neural_Lane lane : lanes) {
                if (lane.number == number) {
                    return lane;
                }
            }
        }
        return null;
    }
}
