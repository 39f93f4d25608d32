// Stand-in for the maker's model library (art.library.model): a tunnel CO sensor.
package art.library.model.devices.tunnel.enviromental.co;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Co extends Device {

    public Co() {
    }

    public Co(String identifier) {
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
