// Stand-in for the maker's model library (art.library.model): a video wall (MURA).
package art.library.model.devices.cctv.mura;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Mura extends Device {

    public Mura() {
    }

    public Mura(String identifier) {
        super(identifier);
    }

    @Override
    public MuraCommands getDeviceCommandsEmpty() {
        return addressed(new MuraCommands());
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
