// Stand-in for the maker's model library (art.library.model): how a device is set up (families extend it).
package art.library.model.devices;

import java.io.Serializable;

public class DeviceConfiguration implements Serializable {

    public DeviceConfiguration() {
    }
}
