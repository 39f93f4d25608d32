// Stand-in for the maker's model library (art.library.model): a customs checkpoint.
package art.library.model.devices.rzeszow.customs;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Customs extends Device {

    public Customs() {
    }

    public Customs(String identifier) {
        super(identifier);
    }

    @Override
    public CustomsCommands getDeviceCommandsEmpty() {
        return addressed(new CustomsCommands());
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
