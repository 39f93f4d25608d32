// Stand-in for the maker's model library (art.library.model): an orchestrator.
package art.library.model.devices.orchestrator;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Orchestrator extends Device {

    public Orchestrator() {
    }

    public Orchestrator(String identifier) {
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
