// Stand-in for the maker's model library (art.library.model): a traffic counting station (ETD) with lanes and sections.
package art.library.model.devices.etd;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.Visitor;

public class Etd extends Device {

    public Etd() {
    }

    public Etd(String identifier) {
        super(identifier, new EtdInformation(), new EtdStatus(), new DeviceConfiguration(), new EtdAlarms());
    }

    @Override
    public EtdInformation getDeviceInformation() {
        return (EtdInformation) information;
    }

    @Override
    public EtdStatus getDeviceStatus() {
        return (EtdStatus) status;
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
