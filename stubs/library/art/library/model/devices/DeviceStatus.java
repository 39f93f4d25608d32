// Stand-in for the maker's model library (art.library.model): the state of a device.
package art.library.model.devices;

import java.io.Serializable;

/**
 * Status codes as the client reads them: 1 correct, 3 alarm, 7 offline, 8 out of service (both
 * hide vehicles at headquarters), 5 is never totalled in the device tree. The client maps an RTZ32
 * controller's own 9 onto 7.
 */
public class DeviceStatus implements Serializable {

    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_CORRECT = 1;
    public static final int STATUS_WARNING = 2;
    public static final int STATUS_ALARM = 3;
    public static final int STATUS_MAINTENANCE = 4;
    public static final int STATUS_DISABLED = 5;
    public static final int STATUS_SIMULATION = 6;
    public static final int STATUS_OFFLINE = 7;
    public static final int STATUS_OUT_OF_SERVICE = 8;

    public int status = STATUS_UNKNOWN;

    public DeviceStatus() {
    }

    /** Every status code, in order; DeviceGraphics.COLOR_STATUS has one colour per entry. */
    public static int[] getStatus() {
        return new int[] { STATUS_UNKNOWN, STATUS_CORRECT, STATUS_WARNING, STATUS_ALARM, STATUS_MAINTENANCE,
                STATUS_DISABLED, STATUS_SIMULATION, STATUS_OFFLINE, STATUS_OUT_OF_SERVICE };
    }
}
