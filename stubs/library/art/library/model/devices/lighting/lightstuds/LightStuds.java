// Stand-in for the maker's model library (art.library.model): a line of road light studs.
package art.library.model.devices.lighting.lightstuds;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class LightStuds extends Device {

    public LightStuds() {
    }

    public LightStuds(String identifier) {
        super(identifier);
    }

    @Override
    public LightStudsCommands getDeviceCommandsEmpty() {
        return addressed(new LightStudsCommands());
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
