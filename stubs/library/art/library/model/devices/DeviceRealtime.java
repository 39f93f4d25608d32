// Stand-in for the maker's model library (art.library.model): the fast-changing data of a device.
package art.library.model.devices;

import java.io.Serializable;

public class DeviceRealtime implements Serializable {

    /** The device it belongs to. */
    public String identifier;
    public long lastTimestampUpdate;

    public DeviceRealtime() {
    }
}
