package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.cctv.camera.Camera;

/** Camera definitions: the general information and the Camera's own information fields. */
public class PanelDeviceManagementCamera extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementCamera(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Camera.class, map, parentSplitPane);
	}
}
