// Stand-in for the maker's model library (art.library.model): a geographic area drawn on the map.
package art.library.model.devices.geographicarea;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.Visitor;

public class GeographicArea extends Device {

    public GeographicArea() {
    }

    public GeographicArea(String identifier) {
        super(identifier, new GeographicAreaInformation(), new DeviceStatus(), new DeviceConfiguration(), new DeviceAlarms());
    }

    @Override
    public GeographicAreaInformation getDeviceInformation() {
        return (GeographicAreaInformation) information;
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
