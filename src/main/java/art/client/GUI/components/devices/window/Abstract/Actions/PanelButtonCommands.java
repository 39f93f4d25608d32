package art.client.GUI.components.devices.window.Abstract.Actions;

import art.client.GUI.components.ArticFlatPanel;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;

/**
 * The details panel linked to a commands button: initialise builds it on the commands it edits
 * (in place).
 */
public abstract class PanelButtonCommands<T0 extends Device, T1 extends DeviceCommands> extends ArticFlatPanel {

	public PanelButtonCommands() {
		super();
	}

	public abstract void initialise(T0 device, T1 commands);
}
