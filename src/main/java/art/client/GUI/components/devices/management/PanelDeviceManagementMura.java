package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.cctv.mura.Mura;

/** Mura definitions: the general information and the Mura's own information fields. */
public class PanelDeviceManagementMura extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementMura(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Mura.class, map, parentSplitPane);
	}
}
