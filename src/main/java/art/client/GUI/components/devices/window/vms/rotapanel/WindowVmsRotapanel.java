/*
 * Device window of a rotating-panel sign: it sets its icon and adds the rotating-panel commands
 * tab after the tabs the superclass creates.
 */
package art.client.GUI.components.devices.window.vms.rotapanel;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.vms.rotapanel.actions.PanelVmsRotapanelCommands;
import art.library.model.devices.vms.rotapanel.VmsRotapanel;

/**
 * Device window of a rotating-panel sign: the common tabs and its commands.
 */
public class WindowVmsRotapanel extends AbstractDeviceWindow {

	public WindowVmsRotapanel(VmsRotapanel device) {
		super(device);
	}

	@Override
	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/maps-and-flags.png";
	}

	@Override
	protected void initialise() {
		// The superclass tabs are added first, so the commands tab comes after them.
		super.initialise();
		addTab(PanelVmsRotapanelCommands.class, PANEL_TYPE.ACTION);
	}
}
