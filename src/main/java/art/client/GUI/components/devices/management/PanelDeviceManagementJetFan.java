package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.tunnel.jetfan.JetFan;

/** JetFan definitions: the general information and the JetFan's own information fields. */
public class PanelDeviceManagementJetFan extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementJetFan(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(JetFan.class, map, parentSplitPane);
	}
}
