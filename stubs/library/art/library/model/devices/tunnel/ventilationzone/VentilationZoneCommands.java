// Stand-in for the maker's model library (art.library.model): the commands of a tunnel ventilation zone.
package art.library.model.devices.tunnel.ventilationzone;

import art.library.model.devices.DeviceCommands;

public class VentilationZoneCommands extends DeviceCommands {

    public VentilationZoneCommands() {
    }
}
