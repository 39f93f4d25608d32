// Stand-in for the maker's model library (art.library.model): an image or video of a detection.
package art.library.model.devices.gost.access.types;

import java.io.Serializable;

public class AccessEnforcement_Detection_Image implements Serializable {

    public String name;
    /** "jpg" or "mjpg". */
    public String format;
    public byte[] data;

    public AccessEnforcement_Detection_Image() {
    }
}
