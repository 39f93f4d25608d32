package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.tunnel.enviromental.anemometer.Anemometer;

/** Anemometer definitions: the general information and the Anemometer's own information fields. */
public class PanelDeviceManagementAnemometer extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementAnemometer(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Anemometer.class, map, parentSplitPane);
	}
}
