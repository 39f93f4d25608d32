package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.barrier.Barrier;

/** Barrier definitions: the general information and the Barrier's own information fields. */
public class PanelDeviceManagementBarrier extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementBarrier(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Barrier.class, map, parentSplitPane);
	}
}
