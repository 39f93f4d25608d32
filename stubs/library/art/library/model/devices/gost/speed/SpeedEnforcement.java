// Stand-in for the maker's model library (art.library.model): a speed enforcement device.
package art.library.model.devices.gost.speed;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class SpeedEnforcement extends Device {

    public SpeedEnforcement() {
    }

    public SpeedEnforcement(String identifier) {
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
