// Stand-in for the maker's model library (art.library.model): a tunnel traffic light.
package art.library.model.devices.tunnel.semaphore;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Semaphore extends Device {

    public Semaphore() {
    }

    public Semaphore(String identifier) {
        super(identifier);
    }

    @Override
    public SemaphoreCommands getDeviceCommandsEmpty() {
        return addressed(new SemaphoreCommands());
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
