package art.client.GUI.components.devices.window.ticketmachine;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.library.model.devices.ticketmachine.TicketMachine;

/**
 * Device window of a ticket machine: the common tabs.
 */
public class WindowTicketMachine extends AbstractDeviceWindow {

	public WindowTicketMachine(TicketMachine device) {
		super(device);
	}
}
