// Stand-in for the maker's model library (art.library.model): an incident-detection (AID) device.
package art.library.model.devices.aid;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Aid extends Device {

    public Aid() {
    }

    public Aid(String identifier) {
        super(identifier);
    }

    @Override
    public AidCommands getDeviceCommandsEmpty() {
        return addressed(new AidCommands());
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
