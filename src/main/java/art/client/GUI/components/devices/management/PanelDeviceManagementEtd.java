package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.etd.Etd;

/** Etd definitions: the general information and the Etd's own information fields. */
public class PanelDeviceManagementEtd extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementEtd(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Etd.class, map, parentSplitPane);
	}
}
