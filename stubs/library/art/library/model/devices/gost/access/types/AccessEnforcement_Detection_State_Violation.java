// Stand-in for the maker's model library (art.library.model): the offence of a detection.
package art.library.model.devices.gost.access.types;

import java.io.Serializable;

public class AccessEnforcement_Detection_State_Violation implements Serializable {

    public String description;

    public AccessEnforcement_Detection_State_Violation() {
    }
}
