// Stand-in for the maker's model library (art.library.model): the commands of a line of road light studs.
package art.library.model.devices.lighting.lightstuds;

import art.library.model.devices.DeviceCommands;

public class LightStudsCommands extends DeviceCommands {

    public LightStudsCommands() {
    }
}
