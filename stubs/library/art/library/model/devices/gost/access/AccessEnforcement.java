// Stand-in for the maker's model library (art.library.model): an access enforcement device (restricted-zone plate reader).
package art.library.model.devices.gost.access;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.Visitor;

public class AccessEnforcement extends Device {

    public AccessEnforcement() {
    }

    public AccessEnforcement(String identifier) {
        super(identifier, new AccessEnforcementInformation(), new DeviceStatus(), new DeviceConfiguration(), new DeviceAlarms());
    }

    @Override
    public AccessEnforcementInformation getDeviceInformation() {
        return (AccessEnforcementInformation) information;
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
