// Stand-in for the maker's model library (art.library.model): the state of a traffic-control area (its coordination algorithm).
package art.library.model.devices.colors.area;

import java.util.ArrayList;
import java.util.List;

import art.library.model.devices.DeviceStatus;
import art.library.model.devices.colors.area.status.AreaStatusJunction;
import art.library.model.devices.colors.area.status.AreaStatusRoute;
import art.library.model.devices.colors.area.status.AreaStatusSubarea;

public class AreaStatus extends DeviceStatus {
	public List<AreaStatusJunction> ljunction = new ArrayList<>();
	public List<AreaStatusRoute> lroute = new ArrayList<>();
	public List<AreaStatusSubarea> lsubarea = new ArrayList<>();

	public AreaStatus() {
	}
}
