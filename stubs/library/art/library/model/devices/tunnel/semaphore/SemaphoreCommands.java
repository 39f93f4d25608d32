// Stand-in for the maker's model library (art.library.model): the commands of a tunnel traffic light.
package art.library.model.devices.tunnel.semaphore;

import art.library.model.devices.DeviceCommands;

public class SemaphoreCommands extends DeviceCommands {

    public SemaphoreCommands() {
    }
}
