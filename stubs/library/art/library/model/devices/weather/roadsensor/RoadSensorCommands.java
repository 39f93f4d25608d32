// Stand-in for the maker's model library (art.library.model): the commands of a road weather sensor.
package art.library.model.devices.weather.roadsensor;

import art.library.model.devices.DeviceCommands;

public class RoadSensorCommands extends DeviceCommands {

    public RoadSensorCommands() {
    }
}
