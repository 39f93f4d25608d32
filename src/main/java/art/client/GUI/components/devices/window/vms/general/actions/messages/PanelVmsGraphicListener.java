package art.client.GUI.components.devices.window.vms.general.actions.messages;

import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;

/**
 * Told by a message tile when it is clicked, renamed or accepted (double click).
 */
public abstract class PanelVmsGraphicListener {

	public void selected(VmsGeneralCommandsMessage vmsGeneralCommandsMessage, PanelVmsGraphic panelVmsGraphic) {
	}

	public void name(VmsGeneralCommandsMessage vmsGeneralCommandsMessage, String name) {
	}

	public void accepted(VmsGeneralCommandsMessage vmsGeneralCommandsMessage) {
	}
}
