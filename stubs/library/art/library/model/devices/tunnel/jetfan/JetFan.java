// Stand-in for the maker's model library (art.library.model): a tunnel jet fan.
package art.library.model.devices.tunnel.jetfan;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class JetFan extends Device {

    public JetFan() {
    }

    public JetFan(String identifier) {
        super(identifier);
    }

    @Override
    public JetFanCommands getDeviceCommandsEmpty() {
        return addressed(new JetFanCommands());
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
