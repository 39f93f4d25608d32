// Stand-in for the maker's model library (art.library.model): the commands of a car park.
package art.library.model.devices.parking;

import art.library.model.devices.DeviceCommands;

public class ParkingCommands extends DeviceCommands {


    public ParkingCommands() {
    }
}
