// Stand-in for the maker's model library (art.library.model): a Trax sign.
package art.library.model.devices.vms.trax;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class VmsTrax extends Device {

    public VmsTrax() {
    }

    public VmsTrax(String identifier) {
        super(identifier);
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
