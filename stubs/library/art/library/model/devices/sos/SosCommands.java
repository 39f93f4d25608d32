// Stand-in for the maker's model library (art.library.model): the commands of an SOS emergency post.
package art.library.model.devices.sos;

import art.library.model.devices.DeviceCommands;

public class SosCommands extends DeviceCommands {

    public SosCommands() {
    }
}
