// Stand-in for the maker's model library (art.library.model): a rotating-prism sign.
package art.library.model.devices.vms.rotapanel;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.Visitor;

public class VmsRotapanel extends Device {

    public VmsRotapanel() {
    }

    public VmsRotapanel(String identifier) {
        super(identifier, new DeviceInformation(), new DeviceStatus(), new DeviceConfiguration(), new DeviceAlarms());
    }

    @Override
    public VmsRotapanelCommands getDeviceCommandsEmpty() {
        VmsRotapanelCommands commands = new VmsRotapanelCommands();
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
