// Stand-in for the maker's model library (art.library.model): an uninterruptible power supply.
package art.library.model.devices.electricity.ups;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Ups extends Device {

    public Ups() {
    }

    public Ups(String identifier) {
        super(identifier);
    }

    @Override
    public UpsCommands getDeviceCommandsEmpty() {
        return addressed(new UpsCommands());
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
