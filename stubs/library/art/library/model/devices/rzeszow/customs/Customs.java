// Stand-in for the maker's model library (art.library.model): a customs checkpoint.
package art.library.model.devices.rzeszow.customs;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.Visitor;

public class Customs extends Device {

    public Customs() {
    }

    public Customs(String identifier) {
        super(identifier, new DeviceInformation(), new DeviceStatus(), new DeviceConfiguration(), new DeviceAlarms());
    }

    @Override
    public CustomsCommands getDeviceCommandsEmpty() {
        CustomsCommands commands = new CustomsCommands();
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
