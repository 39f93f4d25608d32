// Stand-in for the maker's model library (art.library.model): a licence-plate-reading unit (Chronos).
package art.library.model.devices.lpr.chronos;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Chronos extends Device {

    public Chronos() {
    }

    public Chronos(String identifier) {
        super(identifier);
    }

    @Override
    public ChronosCommands getDeviceCommandsEmpty() {
        return addressed(new ChronosCommands());
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void accept(Visitor visitor, DeviceCommands commands) {
        visitor.visit(this, (ChronosCommands) commands);
    }
}
