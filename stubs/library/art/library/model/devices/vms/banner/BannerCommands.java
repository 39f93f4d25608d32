// Stand-in for the maker's model library (art.library.model): the commands of a banner sign.
package art.library.model.devices.vms.banner;

import art.library.model.devices.DeviceCommands;

public class BannerCommands extends DeviceCommands {

    public BannerCommands() {
    }
}
