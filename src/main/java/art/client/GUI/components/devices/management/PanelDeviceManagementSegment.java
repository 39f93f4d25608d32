package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.traveltime.segment.Segment;

/** Segment definitions: the general information and the Segment's own information fields. */
public class PanelDeviceManagementSegment extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementSegment(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Segment.class, map, parentSplitPane);
	}
}
