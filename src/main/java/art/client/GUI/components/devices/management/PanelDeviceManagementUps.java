package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.electricity.ups.Ups;

/** Ups definitions: the general information and the Ups's own information fields. */
public class PanelDeviceManagementUps extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementUps(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Ups.class, map, parentSplitPane);
	}
}
