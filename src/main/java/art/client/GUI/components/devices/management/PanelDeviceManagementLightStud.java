package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.lighting.lightstuds.LightStuds;

/** LightStuds definitions: the general information and the LightStuds's own information fields. */
public class PanelDeviceManagementLightStud extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementLightStud(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(LightStuds.class, map, parentSplitPane);
	}
}
