// Stand-in for the maker's model library (art.library.model): a detection in a list of detections.
package art.library.model.devices.gost.access.types;

import java.io.Serializable;

public class AccessEnforcement_Detection_Summary implements Serializable {

    public String deviceIdentifier;
    public long number;
    public int state;

    public AccessEnforcement_Detection_Summary() {
    }
}
