// Stand-in for the maker's model library (art.library.model): a vehicle of the fleet, tracked on the map.
package art.library.model.devices.vehicle;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.Visitor;
import java.awt.geom.Point2D;

public class Vehicle extends Device {

    public Vehicle() {
    }

    public Vehicle(String identifier) {
        super(identifier, new VehicleInformation(), new DeviceStatus(), new DeviceConfiguration(), new DeviceAlarms());
    }

    @Override
    public VehicleInformation getDeviceInformation() {
        return (VehicleInformation) information;
    }

    /** Where it is now: x = longitude, y = latitude. */
    public Point2D.Double getLocationCoordinates() {
        return information == null ? new Point2D.Double() : new Point2D.Double(information.longitude, information.latitude);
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
