package art.client.GUI.components.devices.window.bollard;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.bollard.actions.PanelBollardCommands;
import art.library.model.devices.bollard.Bollard;

/**
 * Device window of a bollard: the common tabs and its commands.
 */
public class WindowBollard extends AbstractDeviceWindow {

	public WindowBollard(Bollard device) {
		super(device);
	}

	@Override
	protected void initialise() {
		super.initialise();
		addTab(PanelBollardCommands.class, PANEL_TYPE.ACTION);
	}
}
