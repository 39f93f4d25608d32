package art.client.GUI.components.devices.window.lighting.lightstuds;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.lighting.lightstuds.actions.PanelLightStudsCommands_BUSVAO;
import art.library.model.devices.lighting.lightstuds.LightStuds;

/**
 * Device window of a line of light studs: the common tabs and its commands.
 */
public class WindowLightStuds extends AbstractDeviceWindow {

	public WindowLightStuds(LightStuds device) {
		super(device);
	}

	@Override
	protected void initialise() {
		super.initialise();
		addTab(PanelLightStudsCommands_BUSVAO.class, PANEL_TYPE.ACTION);
	}
}
