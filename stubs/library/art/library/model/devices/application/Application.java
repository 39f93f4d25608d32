// Stand-in for the maker's model library (art.library.model): a server application of the system.
package art.library.model.devices.application;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.Visitor;

public class Application extends Device {

    public Application() {
    }

    public Application(String identifier) {
        super(identifier, new ApplicationInformation(), new DeviceStatus(), new DeviceConfiguration(), new DeviceAlarms());
    }

    @Override
    public ApplicationInformation getDeviceInformation() {
        return (ApplicationInformation) information;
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
