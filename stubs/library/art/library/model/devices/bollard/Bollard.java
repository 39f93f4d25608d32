// Stand-in for the maker's model library (art.library.model): a retractable bollard.
package art.library.model.devices.bollard;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Bollard extends Device {

    public Bollard() {
    }

    public Bollard(String identifier) {
        super(identifier);
    }

    @Override
    public BollardCommands getDeviceCommandsEmpty() {
        return addressed(new BollardCommands());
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
