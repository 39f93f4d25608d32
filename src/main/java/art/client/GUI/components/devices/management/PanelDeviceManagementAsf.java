package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.vms.asf.Asf;

/** Asf definitions: the general information and the Asf's own information fields. */
public class PanelDeviceManagementAsf extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementAsf(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Asf.class, map, parentSplitPane);
	}
}
