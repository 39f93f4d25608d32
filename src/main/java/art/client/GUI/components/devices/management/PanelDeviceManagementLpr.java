package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.lpr.neural.NeuralCamera;

/** NeuralCamera definitions: the general information and the NeuralCamera's own information fields. */
public class PanelDeviceManagementLpr extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementLpr(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(NeuralCamera.class, map, parentSplitPane);
	}
}
