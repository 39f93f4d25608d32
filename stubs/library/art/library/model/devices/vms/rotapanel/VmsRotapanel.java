// Stand-in for the maker's model library (art.library.model): a rotating-prism sign.
package art.library.model.devices.vms.rotapanel;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class VmsRotapanel extends Device {

    public VmsRotapanel() {
    }

    public VmsRotapanel(String identifier) {
        super(identifier);
    }

    @Override
    public VmsRotapanelCommands getDeviceCommandsEmpty() {
        return addressed(new VmsRotapanelCommands());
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
