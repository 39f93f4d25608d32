// Stand-in for the maker's model library (art.library.model): a remote unit (ERU).
package art.library.model.devices.eru;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Eru extends Device {

    public Eru() {
    }

    public Eru(String identifier) {
        super(identifier);
    }

    @Override
    public EruCommands getDeviceCommandsEmpty() {
        return addressed(new EruCommands());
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
