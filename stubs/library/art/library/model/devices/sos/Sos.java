// Stand-in for the maker's model library (art.library.model): an SOS emergency post.
package art.library.model.devices.sos;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Sos extends Device {

    public Sos() {
    }

    public Sos(String identifier) {
        super(identifier);
    }

    @Override
    public SosCommands getDeviceCommandsEmpty() {
        return addressed(new SosCommands());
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
