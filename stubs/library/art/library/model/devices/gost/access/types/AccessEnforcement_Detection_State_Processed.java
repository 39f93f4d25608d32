// Stand-in for the maker's model library (art.library.model): a detection sent on for sanction.
package art.library.model.devices.gost.access.types;

import java.io.Serializable;

public class AccessEnforcement_Detection_State_Processed implements Serializable {

    public String user;
    public long timestamp;

    public AccessEnforcement_Detection_State_Processed() {
    }
}
