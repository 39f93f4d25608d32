// Stand-in for the maker's model library (art.library.model): a Deepblue server.
package art.library.model.devices.deepblue;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class DeepblueServer extends Device {

    public DeepblueServer() {
    }

    public DeepblueServer(String identifier) {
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
