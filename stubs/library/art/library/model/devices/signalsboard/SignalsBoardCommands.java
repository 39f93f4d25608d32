// Stand-in for the maker's model library (art.library.model): the commands of a board of input/output signals.
package art.library.model.devices.signalsboard;

import art.library.model.devices.DeviceCommands;

public class SignalsBoardCommands extends DeviceCommands {

    public SignalsBoardCommands() {
    }
}
