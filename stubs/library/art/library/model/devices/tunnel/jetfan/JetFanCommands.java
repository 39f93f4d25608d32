// Stand-in for the maker's model library (art.library.model): the commands of a tunnel jet fan.
package art.library.model.devices.tunnel.jetfan;

import art.library.model.devices.DeviceCommands;

public class JetFanCommands extends DeviceCommands {

    public JetFanCommands() {
    }
}
