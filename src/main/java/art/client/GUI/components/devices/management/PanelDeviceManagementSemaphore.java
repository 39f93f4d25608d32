package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.tunnel.semaphore.Semaphore;

/** Semaphore definitions: the general information and the Semaphore's own information fields. */
public class PanelDeviceManagementSemaphore extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementSemaphore(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Semaphore.class, map, parentSplitPane);
	}
}
