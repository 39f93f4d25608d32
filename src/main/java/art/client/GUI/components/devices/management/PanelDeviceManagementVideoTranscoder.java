package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.cctv.transcoding.VideoTranscoder;

/** VideoTranscoder definitions: the general information and the VideoTranscoder's own information fields. */
public class PanelDeviceManagementVideoTranscoder extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementVideoTranscoder(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(VideoTranscoder.class, map, parentSplitPane);
	}
}
