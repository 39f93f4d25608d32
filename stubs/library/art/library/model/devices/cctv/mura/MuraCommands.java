// Stand-in for the maker's model library (art.library.model): the commands of a video wall (MURA).
package art.library.model.devices.cctv.mura;

import art.library.model.devices.DeviceCommands;

public class MuraCommands extends DeviceCommands {

    public MuraCommands() {
    }
}
