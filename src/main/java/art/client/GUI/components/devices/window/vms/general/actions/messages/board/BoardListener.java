package art.client.GUI.components.devices.window.vms.general.actions.messages.board;

import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;
import art.library.vmsboard.BoardDocument;

/**
 * Told by the editor board when the user saves the message on it.
 */
public abstract class BoardListener {

	public abstract void save(String name, VmsGeneralCommandsMessage vmsGeneralCommandsMessage, BoardDocument document);
}
