// Stand-in for the maker's model library (art.library.model): a licence-plate-reading unit (Specs).
package art.library.model.devices.lpr.specs;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Specs extends Device {

    public Specs() {
    }

    public Specs(String identifier) {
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
