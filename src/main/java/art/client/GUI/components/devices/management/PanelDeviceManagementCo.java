package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.tunnel.enviromental.co.Co;

/** Co definitions: the general information and the Co's own information fields. */
public class PanelDeviceManagementCo extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementCo(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Co.class, map, parentSplitPane);
	}
}
