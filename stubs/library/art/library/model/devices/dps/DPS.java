// Stand-in for the maker's model library (art.library.model): a DPS device.
package art.library.model.devices.dps;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class DPS extends Device {

    public DPS() {
    }

    public DPS(String identifier) {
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
