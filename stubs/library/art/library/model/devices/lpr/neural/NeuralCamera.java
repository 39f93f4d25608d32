// Stand-in for the maker's model library (art.library.model): a licence-plate-reading camera.
package art.library.model.devices.lpr.neural;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class NeuralCamera extends Device {

    public NeuralCamera() {
    }

    public NeuralCamera(String identifier) {
        super(identifier);
    }

    @Override
    public NeuralCameraCommands getDeviceCommandsEmpty() {
        return addressed(new NeuralCameraCommands());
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
