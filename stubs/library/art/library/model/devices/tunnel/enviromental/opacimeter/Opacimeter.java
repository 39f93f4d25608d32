// Stand-in for the maker's model library (art.library.model): a tunnel opacimeter.
package art.library.model.devices.tunnel.enviromental.opacimeter;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Opacimeter extends Device {

    public Opacimeter() {
    }

    public Opacimeter(String identifier) {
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
