// Stand-in for the maker's model library (art.library.model): the commands of a barrier.
package art.library.model.devices.barrier;

import art.library.model.devices.DeviceCommands;

public class BarrierCommands extends DeviceCommands {

    public BarrierCommands() {
    }
}
