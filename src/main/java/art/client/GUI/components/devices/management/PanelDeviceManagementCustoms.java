package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.rzeszow.customs.Customs;

/** Customs definitions: the general information and the Customs's own information fields. */
public class PanelDeviceManagementCustoms extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementCustoms(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Customs.class, map, parentSplitPane);
	}
}
