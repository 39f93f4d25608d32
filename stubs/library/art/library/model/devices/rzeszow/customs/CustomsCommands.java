// Stand-in for the maker's model library (art.library.model): the commands of a customs checkpoint.
package art.library.model.devices.rzeszow.customs;

import art.library.model.devices.DeviceCommands;

public class CustomsCommands extends DeviceCommands {

    public CustomsCommands() {
    }
}
