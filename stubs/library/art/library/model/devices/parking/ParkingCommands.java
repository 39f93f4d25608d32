// Stand-in for the maker's model library (art.library.model): the commands of a car park.
package art.library.model.devices.parking;

import art.library.model.devices.DeviceCommands;

public class ParkingCommands extends DeviceCommands {

    /** 1 = reset the car park's controller (inferred: the parking commands carry no other order); -1 = none. */
    public int reset = -1;

    public ParkingCommands() {
    }
}
