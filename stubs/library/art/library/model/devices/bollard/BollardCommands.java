// Stand-in for the maker's model library (art.library.model): the commands of a retractable bollard.
package art.library.model.devices.bollard;

import art.library.model.devices.DeviceCommands;

public class BollardCommands extends DeviceCommands {

    public BollardCommands() {
    }
}
