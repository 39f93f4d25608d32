// Stand-in for the maker's model library (art.library.model): why a detection was discarded.
package art.library.model.devices.gost.access.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccessEnforcement_Detection_State_Discarded implements Serializable {

    /** 1 is the vehicle had permission. */
    public int code;
    public String user;

    public AccessEnforcement_Detection_State_Discarded() {
    }

    public AccessEnforcement_Detection_State_Discarded(int code) {
        this.code = code;
    }

    private static final String[] DESCRIPTIONS = { "", "Vehicle with permission", "Plate not legible", "Emergency vehicle",
        "Public service vehicle", "Repeated detection", "Other" };

    /** The English text of a reason (the client translates it). */
    public static String getDescription(int code) {
        return code > 0 && code < DESCRIPTIONS.length ? DESCRIPTIONS[code] : "Unknown";
    }

    /** One entry per reason an operator may choose. */
    public static List<AccessEnforcement_Detection_State_Discarded> getDiscardings() {
        List<AccessEnforcement_Detection_State_Discarded> result = new ArrayList<>();
        for (int code = 1; code < DESCRIPTIONS.length; code++) {
            result.add(new AccessEnforcement_Detection_State_Discarded(code));
        }
        return result;
    }
}
