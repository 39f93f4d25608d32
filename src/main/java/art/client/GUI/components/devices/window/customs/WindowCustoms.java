package art.client.GUI.components.devices.window.customs;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.customs.actions.PanelCustomsCommands;
import art.library.model.devices.rzeszow.customs.Customs;

/**
 * Device window of a customs post: the common tabs and its commands.
 */
public class WindowCustoms extends AbstractDeviceWindow {

	public WindowCustoms(Customs device) {
		super(device);
	}

	@Override
	protected void initialise() {
		super.initialise();
		addTab(PanelCustomsCommands.class, PANEL_TYPE.ACTION);
	}
}
