// Stand-in for the maker's model library (art.library.model): one state in the processing of a detection.
package art.library.model.devices.gost.access.types;

import java.io.Serializable;

public class AccessEnforcement_Detection_State implements Serializable {

    public static final int STATE_DETECTED = 0;
    public static final int STATE_REVISED = 1;
    public static final int STATE_DISCARDED = 2;
    public static final int STATE_VALIDATED = 3;
    public static final int STATE_PROCESSED = 4;
    
    public int state;
    public long timestamp;
    public AccessEnforcement_Detection_State_Vehicle vehicle = new AccessEnforcement_Detection_State_Vehicle();
    public AccessEnforcement_Detection_State_Revision revision;
    public AccessEnforcement_Detection_State_Validation validation;
    public AccessEnforcement_Detection_State_Discarded discarded;
    public AccessEnforcement_Detection_State_Violation violation;
    public AccessEnforcement_Detection_State_Processed processed;

    public AccessEnforcement_Detection_State() {
    }

    /** The English name of the state (the client translates it). */
    public String getDescription() {
        switch (state) {
            case STATE_DETECTED: return "Detected";
            case STATE_REVISED: return "Revised";
            case STATE_DISCARDED: return "Discarded";
            case STATE_VALIDATED: return "Validated";
            case STATE_PROCESSED: return "Processed";
            default: return "Unknown";
        }
    }
}
