// Stand-in for the maker's model library (art.library.model): a board of input/output signals.
package art.library.model.devices.signalsboard;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class SignalsBoard extends Device {

    public SignalsBoard() {
    }

    public SignalsBoard(String identifier) {
        super(identifier);
    }

    @Override
    public SignalsBoardCommands getDeviceCommandsEmpty() {
        return addressed(new SignalsBoardCommands());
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
