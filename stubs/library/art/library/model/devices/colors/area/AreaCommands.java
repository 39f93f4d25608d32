// Stand-in for the maker's model library (art.library.model): the commands sent to a traffic-control area.
package art.library.model.devices.colors.area;

import java.util.List;

import art.library.model.devices.DeviceCommands;
import art.library.model.devices.colors.area.commands.AreaCommandsGeneral;
import art.library.model.devices.colors.area.commands.AreaCommandsSubarea;

public class AreaCommands extends DeviceCommands {
	public AreaCommandsGeneral general;
	/** At most one entry per subarea. */
	public List<AreaCommandsSubarea> subarea;

	public AreaCommands() {
	}
}
