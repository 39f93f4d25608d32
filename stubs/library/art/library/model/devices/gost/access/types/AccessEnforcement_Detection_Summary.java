// Stand-in for the maker's model library (art.library.model): a detection in a list of detections.
package art.library.model.devices.gost.access.types;

import java.io.Serializable;

public class AccessEnforcement_Detection_Summary implements Serializable {

    public String deviceIdentifier;
    public long number;
    public int state;
    /** The columns of the client's detections table. */
    public long timestamp;
    public String plate;
    public String record;
    public int numberViolations;

    public AccessEnforcement_Detection_Summary() {
    }

    /**
     * The English name of the state, read by the table's "stateName" column (inferred from the client's
     * state list: 0 revision pending, 1 revised, 2 discarded, 3 validated, 4 violation sent, 5 violation processed).
     */
    public String stateName() {
        switch (state) {
            case 0: return "Revision pending";
            case 1: return "Revised";
            case 2: return "Discarded";
            case 3: return "Validated";
            case 4: return "Violation sent";
            case 5: return "Violation processed";
            default: return "Unknown";
        }
    }
}
