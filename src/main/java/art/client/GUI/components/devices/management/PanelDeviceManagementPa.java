package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.audio.PA.Pa;

/** Pa definitions: the general information and the Pa's own information fields. */
public class PanelDeviceManagementPa extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementPa(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Pa.class, map, parentSplitPane);
	}
}
