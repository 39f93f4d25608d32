// Stand-in for the maker's model library (art.library.model): a road weather sensor.
package art.library.model.devices.weather.roadsensor;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class RoadSensor extends Device {

    public RoadSensor() {
    }

    public RoadSensor(String identifier) {
        super(identifier);
    }

    @Override
    public RoadSensorCommands getDeviceCommandsEmpty() {
        return addressed(new RoadSensorCommands());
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
