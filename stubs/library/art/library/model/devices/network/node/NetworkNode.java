// Stand-in for the maker's model library (art.library.model): a network node.
package art.library.model.devices.network.node;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class NetworkNode extends Device {

    public NetworkNode() {
    }

    public NetworkNode(String identifier) {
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
