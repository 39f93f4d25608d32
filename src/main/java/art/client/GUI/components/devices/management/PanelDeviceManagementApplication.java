package art.client.GUI.components.devices.management;

import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.application.Application;

/** Application definitions: the general information and the Application's own information fields. */
public class PanelDeviceManagementApplication extends AbstractPanelDeviceManagementInformation
{
	public PanelDeviceManagementApplication(MapTileGeneral map, FlatSplitPane parentSplitPane)
	{
		super(Application.class, map, parentSplitPane);
	}
}
