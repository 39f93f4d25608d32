// Stand-in for the maker's model library (art.library.model): the commands of a public-address (PA) audio device.
package art.library.model.devices.audio.PA;

import art.library.model.devices.DeviceCommands;

public class PaCommands extends DeviceCommands {

    public PaCommands() {
    }
}
