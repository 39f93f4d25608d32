package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.vms.pvv.Pvv;

/** Pvv definitions: the general information and the Pvv's own information fields. */
public class PanelDeviceManagementPvv extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementPvv(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Pvv.class, map, parentSplitPane);
	}
}
