package art.client.GUI.components.devices.window.aid;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.aid.actions.PanelAidCommands;
import art.library.model.devices.aid.Aid;

/**
 * Device window of an incident-detection (AID) device: the common tabs and its commands.
 */
public class WindowAid extends AbstractDeviceWindow {

	public WindowAid(Aid device) {
		super(device);
	}

	@Override
	protected void initialise() {
		super.initialise();
		addTab(PanelAidCommands.class, PANEL_TYPE.ACTION);
	}
}
