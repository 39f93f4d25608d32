// Stand-in for the maker's model library (art.library.model): the commands of a speed-limit sign.
package art.library.model.devices.vms.pvv;

import art.library.model.devices.DeviceCommands;
import art.library.model.devices.vms.pvv.commands.PvvCommandsAlgorithm;
import art.library.model.devices.vms.pvv.commands.PvvCommandsMessage;

public class PvvCommands extends DeviceCommands {

    /** -1 = no change for each number. */
    public int priority = -1;
    public int reset = -1;
    public int turnOff = -1;
    public int liberate = -1;
    public PvvCommandsMessage message;
    public PvvCommandsAlgorithm algorithm;

    public PvvCommands() {
    }
}
