package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.tunnel.enviromental.opacimeter.Opacimeter;

/** Opacimeter definitions: the general information and the Opacimeter's own information fields. */
public class PanelDeviceManagementOpacimeter extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementOpacimeter(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Opacimeter.class, map, parentSplitPane);
	}
}
