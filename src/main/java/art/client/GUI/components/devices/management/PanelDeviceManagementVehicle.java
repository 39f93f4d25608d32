package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.vehicle.Vehicle;

/** Vehicle definitions: the general information and the Vehicle's own information fields. */
public class PanelDeviceManagementVehicle extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementVehicle(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Vehicle.class, map, parentSplitPane);
	}
}
