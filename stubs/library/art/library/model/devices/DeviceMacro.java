// Stand-in for the maker's model library (art.library.model): a saved set of commands for several devices.
package art.library.model.devices;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceMacro implements Serializable {

    public String name;
    public String folder;
    /** At most one commands object per device identifier. */
    public List<DeviceCommands> lcommand = new ArrayList<>();

    public DeviceMacro() {
    }

    public DeviceCommands getDeviceCommand(String deviceIdentifier) {
        if (lcommand != null) {
            for (DeviceCommands commands : lcommand) {
                if (commands != null && commands.deviceIdentifier != null && commands.deviceIdentifier.equals(deviceIdentifier)) {
                    return commands;
                }
            }
        }
        return null;
    }

    /** Replaces the commands for the same device, or adds them. */
    public void setDeviceCommand(DeviceCommands commands) {
        if (lcommand == null) {
            lcommand = new ArrayList<>();
        }
        for (int i = 0; i < lcommand.size(); i++) {
            DeviceCommands current = lcommand.get(i);
            if (current != null && current.deviceIdentifier != null && current.deviceIdentifier.equals(commands.deviceIdentifier)) {
                lcommand.set(i, commands);
                return;
            }
        }
        lcommand.add(commands);
    }

    @Override
    public String toString() {
        return name;
    }
}
