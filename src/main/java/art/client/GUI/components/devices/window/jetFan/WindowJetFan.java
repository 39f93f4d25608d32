package art.client.GUI.components.devices.window.jetFan;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.jetFan.actions.PanelJetFanCommands;
import art.library.model.devices.tunnel.jetfan.JetFan;

/**
 * Device window of a tunnel jet fan: the common tabs and its commands.
 */
public class WindowJetFan extends AbstractDeviceWindow {

	public WindowJetFan(JetFan device) {
		super(device);
	}

	@Override
	protected void initialise() {
		super.initialise();
		addTab(PanelJetFanCommands.class, PANEL_TYPE.ACTION);
	}
}
