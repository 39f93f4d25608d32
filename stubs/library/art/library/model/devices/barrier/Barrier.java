// Stand-in for the maker's model library (art.library.model): a barrier.
package art.library.model.devices.barrier;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Barrier extends Device {

    public Barrier() {
    }

    public Barrier(String identifier) {
        super(identifier);
    }

    @Override
    public BarrierCommands getDeviceCommandsEmpty() {
        return addressed(new BarrierCommands());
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
