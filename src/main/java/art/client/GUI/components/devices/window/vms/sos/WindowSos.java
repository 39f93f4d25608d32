package art.client.GUI.components.devices.window.vms.sos;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.vms.sos.actions.PanelSosCommands;
import art.library.model.devices.sos.Sos;

/**
 * Device window of an SOS post: the common tabs and its commands.
 */
public class WindowSos extends AbstractDeviceWindow {

	public WindowSos(Sos device) {
		super(device);
	}

	@Override
	protected void initialise() {
		super.initialise();
		addTab(PanelSosCommands.class, PANEL_TYPE.ACTION);
	}
}
