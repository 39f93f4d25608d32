// Stand-in for the maker's model library (art.library.model): the commands of a remote unit (ERU).
package art.library.model.devices.eru;

import art.library.model.devices.DeviceCommands;

public class EruCommands extends DeviceCommands {

    public EruCommands() {
    }
}
