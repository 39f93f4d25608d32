// Stand-in for the maker's model library (art.library.model): a summary of street-lighting network controllers.
package art.library.model.devices.lighting.nyx.types;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class SummaryNWC extends Device {

    public SummaryNWC() {
    }

    public SummaryNWC(String identifier) {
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
