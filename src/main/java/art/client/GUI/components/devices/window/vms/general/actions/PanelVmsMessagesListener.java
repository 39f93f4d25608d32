package art.client.GUI.components.devices.window.vms.general.actions;

import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;

/**
 * Told by the message panels when the message library is opened for a message slot, when a
 * message is accepted from it, when it is closed and when a slot's message is removed.
 */
public abstract class PanelVmsMessagesListener {

	public void openVmsMessages(int index) {
	}

	public void acceptVmsMessages(VmsGeneralCommandsMessage vmsGeneralCommandsMessage) {
	}

	public void closeVmsMessages() {
	}

	public void removeVmsMessage(int index) {
	}
}
