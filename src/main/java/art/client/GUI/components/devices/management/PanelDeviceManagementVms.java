package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.vms.general.VmsGeneral;

/** VmsGeneral definitions: the general information and the VmsGeneral's own information fields. */
public class PanelDeviceManagementVms extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementVms(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(VmsGeneral.class, map, parentSplitPane);
	}
}
