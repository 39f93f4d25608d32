// Stand-in for the maker's model library (art.library.model): a vehicle detected by an access enforcement device, with its images and states.
package art.library.model.devices.gost.access.types;

import art.library.model.devices.gost.access.AccessEnforcementInformation;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccessEnforcement_Detection implements Serializable {

    public long number;
    public long timestamp;
    /** The device as it was at the detection. */
    public AccessEnforcementInformation device;
    public List<AccessEnforcement_Detection_Image> images = new ArrayList<>();
    /** Oldest first. */
    public List<AccessEnforcement_Detection_State> states = new ArrayList<>();

    public AccessEnforcement_Detection() {
    }

    /** The newest state, null when there is none. */
    public AccessEnforcement_Detection_State getLastState() {
        return states == null || states.isEmpty() ? null : states.get(states.size() - 1);
    }
}
