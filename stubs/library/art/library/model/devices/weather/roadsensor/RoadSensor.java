// Stand-in for the maker's model library (art.library.model): a road weather sensor.
package art.library.model.devices.weather.roadsensor;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.Visitor;

public class RoadSensor extends Device {

    public RoadSensor() {
    }

    public RoadSensor(String identifier) {
        super(identifier, new DeviceInformation(), new DeviceStatus(), new DeviceConfiguration(), new DeviceAlarms());
    }

    @Override
    public RoadSensorCommands getDeviceCommandsEmpty() {
        RoadSensorCommands commands = new RoadSensorCommands();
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
