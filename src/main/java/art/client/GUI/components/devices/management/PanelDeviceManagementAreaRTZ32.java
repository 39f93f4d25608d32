package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.colors.areartz.RTZ32_Area;

/** RTZ32_Area definitions: the general information and the RTZ32_Area's own information fields. */
public class PanelDeviceManagementAreaRTZ32 extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementAreaRTZ32(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(RTZ32_Area.class, map, parentSplitPane);
	}
}
