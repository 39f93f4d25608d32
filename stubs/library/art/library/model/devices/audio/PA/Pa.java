// Stand-in for the maker's model library (art.library.model): a public-address (PA) audio device.
package art.library.model.devices.audio.PA;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Pa extends Device {

    public Pa() {
    }

    public Pa(String identifier) {
        super(identifier);
    }

    @Override
    public PaCommands getDeviceCommandsEmpty() {
        return addressed(new PaCommands());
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
