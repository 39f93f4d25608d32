// Stand-in for the maker's model library (art.library.model): a licence-plate-reading unit (ERM).
package art.library.model.devices.lpr.erm;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Erm extends Device {

    public Erm() {
    }

    public Erm(String identifier) {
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
