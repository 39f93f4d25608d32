package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.parking.Parking;

/** Parking definitions: the general information and the Parking's own information fields. */
public class PanelDeviceManagementParking extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementParking(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Parking.class, map, parentSplitPane);
	}
}
