// Stand-in for the maker's model library (art.library.model): a detection sent for revision.
package art.library.model.devices.gost.access.types;

import java.io.Serializable;

public class AccessEnforcement_Detection_State_Revision implements Serializable {

    public String user;
    public String description;

    public AccessEnforcement_Detection_State_Revision() {
    }
}
