package art.client.GUI.components.devices.window.semaphore;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.semaphore.actions.PanelSemaphoreCommands;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.tunnel.semaphore.Semaphore;
import art.library.model.devices.tunnel.semaphore.SemaphoreCommands;

/**
 * Device window of a tunnel semaphore: the common tabs and its commands. Opened with commands, it
 * shows them in the actions tab, which it opens on.
 */
public class WindowSemaphore extends AbstractDeviceWindow {

	private DeviceCommands commands;

	public WindowSemaphore(Semaphore device) {
		this(device, null);
	}

	public WindowSemaphore(Semaphore device, DeviceCommands commands) {
		super(device);
		this.commands = commands;
	}

	@Override
	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/semaphore.png";
	}

	@Override
	protected void initialise() {
		super.initialise();
		SemaphoreCommands semaphoreCommands = commands instanceof SemaphoreCommands ? (SemaphoreCommands) commands : new SemaphoreCommands();
		setPanelComponent(new PanelSemaphoreCommands((Semaphore) device, semaphoreCommands, null, null), null, PANEL_TYPE.ACTION);
		if (commands != null) {
			flatTabbedPane.setSelectedIndex(flatTabbedPane.getTabCount() - 1);
		}
	}
}
