/*
 * Device window of a Chronos unit, showing the common tabs followed by a commands panel built from
 * an empty ChronosCommands.
 */
package art.client.GUI.components.devices.window.chronos;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.model.devices.lpr.chronos.Chronos;
import art.library.model.devices.lpr.chronos.ChronosCommands;

/**
 * Device window of a Chronos unit: the common tabs and its commands.
 */
public class WindowChronos extends AbstractDeviceWindow {

	public WindowChronos(Chronos device) {
		super(device);
	}

	@Override
	protected void initialise() {
		super.initialise();
		// Built directly as an instance instead of through addTab with a class. Its initialise is
		// then called here, as the named command panels do in their constructors.
		PanelDeviceCommands panelCommands = new PanelDeviceCommands(device, new ChronosCommands(), null, null) {
		};
		panelCommands.initialise();
		setPanelComponent(panelCommands, null, PANEL_TYPE.ACTION);
	}
}
