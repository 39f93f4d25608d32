package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.bollard.Bollard;

/** Bollard definitions: the general information and the Bollard's own information fields. */
public class PanelDeviceManagementBollard extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementBollard(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Bollard.class, map, parentSplitPane);
	}
}
