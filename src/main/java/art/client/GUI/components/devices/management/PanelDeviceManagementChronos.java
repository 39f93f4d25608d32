package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.lpr.chronos.Chronos;

/** Chronos definitions: the general information and the Chronos's own information fields. */
public class PanelDeviceManagementChronos extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementChronos(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Chronos.class, map, parentSplitPane);
	}
}
