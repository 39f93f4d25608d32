package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.signalsboard.SignalsBoard;

/** SignalsBoard definitions: the general information and the SignalsBoard's own information fields. */
public class PanelDeviceManagementSignalsBoard extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementSignalsBoard(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(SignalsBoard.class, map, parentSplitPane);
	}
}
