// Stand-in for the maker's model library (art.library.model): the commands of an incident-detection (AID) device.
package art.library.model.devices.aid;

import art.library.model.devices.DeviceCommands;

public class AidCommands extends DeviceCommands {

    public AidCommands() {
    }
}
