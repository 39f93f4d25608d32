// Stand-in for the maker's model library (art.library.model): the commands of a rotating-prism sign.
package art.library.model.devices.vms.rotapanel;

import art.library.model.devices.DeviceCommands;

public class VmsRotapanelCommands extends DeviceCommands {

    public VmsRotapanelCommands() {
    }
}
