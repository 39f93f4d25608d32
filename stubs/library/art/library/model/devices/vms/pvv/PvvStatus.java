// Stand-in for the maker's model library (art.library.model): the state of a speed-limit sign.
package art.library.model.devices.vms.pvv;

import art.library.model.devices.DeviceStatus;
import art.library.model.devices.vms.pvv.commands.PvvCommandsAlgorithm;

public class PvvStatus extends DeviceStatus {

    public int state;
    public boolean visibilitySpeed;
    public boolean visibilityCircle;
    public boolean visibilityFlashes;
    public boolean blinkingSpeed;
    public boolean blinkingCircle;
    public boolean blinkingFlashes;
    public int priority;
    /** When the last order was sent (ms). */
    public long timestampOrder;
    public int speed;
    public int brightnessLevel;
    public PvvCommandsAlgorithm algorithm;

    public PvvStatus() {
    }
}
