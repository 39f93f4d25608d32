package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.gost.red.RedEnforcement;

/** RedEnforcement definitions: the general information and the RedEnforcement's own information fields. */
public class PanelDeviceManagementRedEnforcement extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementRedEnforcement(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(RedEnforcement.class, map, parentSplitPane);
	}
}
