// Stand-in for the maker's model library (art.library.model): a street-lighting camera.
package art.library.model.devices.lighting.nyx.types;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class CameraNyx extends Device {

    public CameraNyx() {
    }

    public CameraNyx(String identifier) {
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
