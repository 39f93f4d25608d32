package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.tunnel.ventilationzone.VentilationZone;

/** VentilationZone definitions: the general information and the VentilationZone's own information fields. */
public class PanelDeviceManagementVentilationZone extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementVentilationZone(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(VentilationZone.class, map, parentSplitPane);
	}
}
