// Stand-in for the maker's model library (art.library.model): a ticket machine.
package art.library.model.devices.ticketmachine;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class TicketMachine extends Device {

    public TicketMachine() {
    }

    public TicketMachine(String identifier) {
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
