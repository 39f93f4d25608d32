package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;

/** RTZ32_Controller definitions: the general information and the RTZ32_Controller's own information fields. */
public class PanelDeviceManagementRTZ32 extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementRTZ32(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(RTZ32_Controller.class, map, parentSplitPane);
	}
}
