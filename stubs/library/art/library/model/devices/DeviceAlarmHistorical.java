// Stand-in for the maker's model library (art.library.model): one past alarm of a device.
package art.library.model.devices;

import java.io.Serializable;

public class DeviceAlarmHistorical implements Serializable {

    public String deviceIdentifier;
    public String alarmName;
    public long timestampActivation;
    public long timestampDeactivation;

    public DeviceAlarmHistorical() {
    }
}
