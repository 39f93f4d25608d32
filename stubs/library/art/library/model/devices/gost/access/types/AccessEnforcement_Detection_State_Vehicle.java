// Stand-in for the maker's model library (art.library.model): the vehicle read in a detection.
package art.library.model.devices.gost.access.types;

import art.library.model.devices.gost.types.atex5.VehicleATEX5;
import java.io.Serializable;

public class AccessEnforcement_Detection_State_Vehicle implements Serializable {

    public String plate;
    /** Percent. */
    public int confidence;
    public Integer lane;
    public VehicleATEX5 atex5;

    public AccessEnforcement_Detection_State_Vehicle() {
    }
}
