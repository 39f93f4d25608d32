package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.sos.Sos;

/** Sos definitions: the general information and the Sos's own information fields. */
public class PanelDeviceManagementSos extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementSos(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Sos.class, map, parentSplitPane);
	}
}
