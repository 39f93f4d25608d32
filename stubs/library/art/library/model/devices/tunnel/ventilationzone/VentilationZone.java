// Stand-in for the maker's model library (art.library.model): a tunnel ventilation zone.
package art.library.model.devices.tunnel.ventilationzone;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class VentilationZone extends Device {

    public VentilationZone() {
    }

    public VentilationZone(String identifier) {
        super(identifier);
    }

    @Override
    public VentilationZoneCommands getDeviceCommandsEmpty() {
        return addressed(new VentilationZoneCommands());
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
