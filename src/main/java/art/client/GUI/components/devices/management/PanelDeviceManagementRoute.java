package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.traveltime.route.Route;

/** Route definitions: the general information and the Route's own information fields. */
public class PanelDeviceManagementRoute extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementRoute(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Route.class, map, parentSplitPane);
	}
}
