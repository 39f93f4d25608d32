// Stand-in for the maker's model library (art.library.model): a CCTV keyboard.
package art.library.model.devices.keyboard;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Keyboard extends Device {

    public Keyboard() {
    }

    public Keyboard(String identifier) {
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
