package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.geographicarea.GeographicArea;

/** GeographicArea definitions: the general information and the GeographicArea's own information fields. */
public class PanelDeviceManagementGeographicArea extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementGeographicArea(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(GeographicArea.class, map, parentSplitPane);
	}
}
