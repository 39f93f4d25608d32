package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.poi.Poi;

/** Poi definitions: the general information and the Poi's own information fields. */
public class PanelDeviceManagementPoi extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementPoi(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Poi.class, map, parentSplitPane);
	}
}
