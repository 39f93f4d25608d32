// Stand-in for the maker's model library (art.library.model): the state of a variable message sign.
package art.library.model.devices.vms.general;

import art.library.model.devices.DeviceStatus;
import art.library.model.devices.vms.general.status.VmsGeneralStatusAutomation;
import art.library.model.devices.vms.general.status.VmsGeneralStatusMessage;
import java.util.ArrayList;
import java.util.List;

public class VmsGeneralStatus extends DeviceStatus {

    public int timeout;
    public int blinkOn;
    public int blinkOff;
    /** 1 automatic, 2 manual. */
    public int brightnessMode;
    public int brightnessLevel;
    /** A power of two, 256 and above the highest (lock). */
    public int priority;
    public List<VmsGeneralStatusMessage> lmessage = new ArrayList<>();
    public VmsGeneralStatusAutomation automation;

    public VmsGeneralStatus() {
    }
}
