// Stand-in for the maker's model library (art.library.model): the commands of a Chronos unit.
package art.library.model.devices.lpr.chronos;

import art.library.model.devices.DeviceCommands;

public class ChronosCommands extends DeviceCommands {


    public ChronosCommands() {
    }
}
