package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.tunnel.enviromental.no.No;

/** No definitions: the general information and the No's own information fields. */
public class PanelDeviceManagementNo extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementNo(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(No.class, map, parentSplitPane);
	}
}
