package art.client.GUI.components.devices.window.pa;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.pa.actions.PanelPACommands;
import art.library.model.devices.audio.PA.Pa;

/**
 * Device window of a public-address system: the common tabs and its commands.
 */
public class WindowPA extends AbstractDeviceWindow {

	public WindowPA(Pa device) {
		super(device);
	}

	@Override
	protected void initialise() {
		super.initialise();
		addTab(PanelPACommands.class, PANEL_TYPE.ACTION);
	}
}
