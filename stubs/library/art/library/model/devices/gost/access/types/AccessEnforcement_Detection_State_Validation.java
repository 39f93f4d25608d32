// Stand-in for the maker's model library (art.library.model): a detection validated as an offence.
package art.library.model.devices.gost.access.types;

import java.io.Serializable;

public class AccessEnforcement_Detection_State_Validation implements Serializable {

    public String user;
    public String policeLicense;
    public String policeUnit;
    public String description;

    public AccessEnforcement_Detection_State_Validation() {
    }
}
