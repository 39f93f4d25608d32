// Stand-in for the maker's model library (art.library.model): a lane-signal panel (ASF).
package art.library.model.devices.vms.asf;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Asf extends Device {

    public Asf() {
    }

    public Asf(String identifier) {
        super(identifier);
    }

    @Override
    public AsfCommands getDeviceCommandsEmpty() {
        return addressed(new AsfCommands());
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
