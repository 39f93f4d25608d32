// Stand-in for the maker's model library (art.library.model): the commands of a lane-signal panel (ASF).
package art.library.model.devices.vms.asf;

import art.library.model.devices.DeviceCommands;

public class AsfCommands extends DeviceCommands {

    public AsfCommands() {
    }
}
