/*
 * Opens an ASF sign in the common device window with its own icon and adds a commands tab after
 * the inherited tabs.
 */
package art.client.GUI.components.devices.window.vms.asf;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.vms.asf.actions.PanelAsfCommands;
import art.library.model.devices.vms.asf.Asf;

/**
 * Device window of an ASF sign: the common tabs and its commands.
 */
public class WindowAsf extends AbstractDeviceWindow {

	public WindowAsf(Asf device) {
		super(device);
	}

	@Override
	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/maps-and-flags.png";
	}

	@Override
	protected void initialise() {
		super.initialise();
		// Comes after super.initialise() so the commands tab follows the common tabs; the panel is
		// given as a class.
		addTab(PanelAsfCommands.class, PANEL_TYPE.ACTION);
	}
}
