package art.client.GUI.components.devices.window.eru;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.eru.actions.PanelEruCommands;
import art.library.model.devices.eru.Eru;

/**
 * Device window of an ERU: the common tabs and its commands.
 */
public class WindowEru extends AbstractDeviceWindow {

	public WindowEru(Eru device) {
		super(device);
	}

	@Override
	protected void initialise() {
		super.initialise();
		addTab(PanelEruCommands.class, PANEL_TYPE.ACTION);
	}
}
