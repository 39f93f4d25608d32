// Stand-in for the maker's model library (art.library.model): the commands of an uninterruptible power supply.
package art.library.model.devices.electricity.ups;

import art.library.model.devices.DeviceCommands;

public class UpsCommands extends DeviceCommands {

    public UpsCommands() {
    }
}
