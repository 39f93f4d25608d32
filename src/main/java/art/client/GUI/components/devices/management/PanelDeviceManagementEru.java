package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.eru.Eru;

/** Eru definitions: the general information and the Eru's own information fields. */
public class PanelDeviceManagementEru extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementEru(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Eru.class, map, parentSplitPane);
	}
}
