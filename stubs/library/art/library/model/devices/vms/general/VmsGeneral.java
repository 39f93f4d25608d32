// Stand-in for the maker's model library (art.library.model): a variable message sign (VMS).
package art.library.model.devices.vms.general;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.Visitor;

public class VmsGeneral extends Device {

    public VmsGeneral() {
    }

    public VmsGeneral(String identifier) {
        super(identifier, new VmsGeneralInformation(), new VmsGeneralStatus(), new DeviceConfiguration(), new DeviceAlarms());
    }

    @Override
    public VmsGeneralInformation getDeviceInformation() {
        return (VmsGeneralInformation) information;
    }

    @Override
    public VmsGeneralStatus getDeviceStatus() {
        return (VmsGeneralStatus) status;
    }

    /** A VmsGeneralCommands (declared as the base type: the client's tree nodes override it so). */
    @Override
    public DeviceCommands getDeviceCommandsEmpty() {
        return addressed(new VmsGeneralCommands());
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
