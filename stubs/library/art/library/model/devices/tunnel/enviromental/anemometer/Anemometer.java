// Stand-in for the maker's model library (art.library.model): a tunnel anemometer.
package art.library.model.devices.tunnel.enviromental.anemometer;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Anemometer extends Device {

    public Anemometer() {
    }

    public Anemometer(String identifier) {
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
