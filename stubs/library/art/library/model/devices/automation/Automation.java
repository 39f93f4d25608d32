// Stand-in for the maker's model library (art.library.model): an automation engine.
package art.library.model.devices.automation;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Automation extends Device {

    public Automation() {
    }

    public Automation(String identifier) {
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
