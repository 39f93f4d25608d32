// Stand-in for the maker's model library (art.library.model): the commands of a licence-plate-reading camera.
package art.library.model.devices.lpr.neural;

import art.library.model.devices.DeviceCommands;

public class NeuralCameraCommands extends DeviceCommands {

    public NeuralCameraCommands() {
    }
}
