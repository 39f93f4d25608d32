package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.meteo.Meteo;

/** Meteo definitions: the general information and the Meteo's own information fields. */
public class PanelDeviceManagementMeteo extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementMeteo(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Meteo.class, map, parentSplitPane);
	}
}
