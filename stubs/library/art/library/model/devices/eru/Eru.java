// Stand-in for the maker's model library (art.library.model): a remote unit (ERU).
package art.library.model.devices.eru;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.Visitor;

public class Eru extends Device {

    public Eru() {
    }

    public Eru(String identifier) {
        super(identifier, new DeviceInformation(), new DeviceStatus(), new DeviceConfiguration(), new DeviceAlarms());
    }

    @Override
    public EruCommands getDeviceCommandsEmpty() {
        EruCommands commands = new EruCommands();
        commands.deviceIdentifier = getIdentifier();
        return commands;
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
