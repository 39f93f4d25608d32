// Stand-in for the maker's model library (art.library.model): a watchdog of the system's processes.
package art.library.model.devices.OS.watchdog;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Watchdog extends Device {

    public Watchdog() {
    }

    public Watchdog(String identifier) {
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
