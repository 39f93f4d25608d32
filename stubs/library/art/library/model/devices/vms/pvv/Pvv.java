// Stand-in for the maker's model library (art.library.model): a variable speed-limit sign (PVV).
package art.library.model.devices.vms.pvv;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Pvv extends Device {

    public Pvv() {
    }

    public Pvv(String identifier) {
        super(identifier, new PvvInformation(), new PvvStatus(), new PvvConfiguration(), new DeviceAlarms());
    }

    @Override
    public PvvInformation getDeviceInformation() {
        return (PvvInformation) information;
    }

    @Override
    public PvvStatus getDeviceStatus() {
        return (PvvStatus) status;
    }

    @Override
    public PvvConfiguration getDeviceConfiguration() {
        return (PvvConfiguration) configuration;
    }

    @Override
    public PvvCommands getDeviceCommandsEmpty() {
        return addressed(new PvvCommands());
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
