// Stand-in for the maker's model library (art.library.model): a licence-plate-reading camera.
package art.library.model.devices.lpr.neural;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.Visitor;

public class NeuralCamera extends Device {

    public NeuralCamera() {
    }

    public NeuralCamera(String identifier) {
        super(identifier, new DeviceInformation(), new DeviceStatus(), new DeviceConfiguration(), new DeviceAlarms());
    }

    @Override
    public NeuralCameraCommands getDeviceCommandsEmpty() {
        NeuralCameraCommands commands = new NeuralCameraCommands();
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
