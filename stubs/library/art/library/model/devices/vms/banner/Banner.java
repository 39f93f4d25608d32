// Stand-in for the maker's model library (art.library.model): a banner sign.
package art.library.model.devices.vms.banner;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Banner extends Device {

    public Banner() {
    }

    public Banner(String identifier) {
        super(identifier);
    }

    @Override
    public BannerCommands getDeviceCommandsEmpty() {
        return addressed(new BannerCommands());
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void accept(Visitor visitor, DeviceCommands commands) {
        visitor.visit(this, commands);
    }
}
