// Stand-in for the maker's model library (art.library.model): a car park.
package art.library.model.devices.parking;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.Visitor;

public class Parking extends Device {

    public Parking() {
    }

    public Parking(String identifier) {
        super(identifier, new ParkingInformation(), new ParkingStatus(), new DeviceConfiguration(), new DeviceAlarms());
    }

    @Override
    public ParkingInformation getDeviceInformation() {
        return (ParkingInformation) information;
    }

    @Override
    public ParkingStatus getDeviceStatus() {
        return (ParkingStatus) status;
    }

    @Override
    public ParkingCommands getDeviceCommandsEmpty() {
        return addressed(new ParkingCommands());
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
