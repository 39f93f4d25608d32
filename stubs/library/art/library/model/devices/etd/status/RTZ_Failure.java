// Stand-in for the maker's model library (art.library.model): a failure reported for a counting lane.
package art.library.model.devices.etd.status;

import java.io.Serializable;

public class RTZ_Failure implements Serializable {

    public int code;

    public RTZ_Failure() {
    }

    public RTZ_Failure(int code) {
        this.code = code;
    }

    /** The text of a failure code, to be followed by the lane number. */
    public static String getCodeMessage(int code) {
        switch (code) {
            case 1: return "Loop open on lane ";
            case 2: return "Loop short-circuited on lane ";
            case 3: return "Loop unstable on lane ";
            case 4: return "No detection on lane ";
            case 5: return "Permanent detection on lane ";
            default: return "Failure " + code + " on lane ";
        }
    }

    public String getMessage() {
        return getCodeMessage(code).trim();
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
