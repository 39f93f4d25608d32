// Stand-in for the maker's model library (art.library.model): a red-light enforcement device.
package art.library.model.devices.gost.red;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class RedEnforcement extends Device {

    public RedEnforcement() {
    }

    public RedEnforcement(String identifier) {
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
