/*
 * Shows the data of one message in a one-column input table: name, folder, type, width, height and
 * lines read only, and the display time editable. setVmsGeneralCommandsMessage stores the message
 * and reload copies its fields into the table. The time cell is tied to the message's time field,
 * so an edit there goes into the message itself.
 */
package art.client.GUI.components.devices.window.vms.general.actions.messages;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;

import java.awt.BorderLayout;

/**
 * The data of the message on the editor board: name, folder, type and size (read only), and the
 * seconds it is shown in a sequence (edited into the message).
 */
public class PanelMetadata extends FlatPanel {

	private final PanelVmsMessages panelVmsMessages;
	private VmsGeneralCommandsMessage vmsGeneralCommandsMessage = null;
	private final FlatTableInput table;

	public PanelMetadata(PanelVmsMessages panelVmsMessages) {
		this.panelVmsMessages = panelVmsMessages;
		table = new FlatTableInput(200);
		table.addTitle(Shared.getMessage("Metadata"));
		table.addTextField(Shared.getMessage("Name"));
		table.addTextField(Shared.getMessage("Folder"));
		table.addTextField(Shared.getMessage("Type"));
		table.addTextField(Shared.getMessage("Width"));
		table.addTextField(Shared.getMessage("Height"));
		table.addTextField(Shared.getMessage("Lines"));
		// Accepts 0 to 3600 seconds, up to one hour.
		table.addNumericTextField(Shared.getMessage("Time (s)"), 0, 3600);
		table.setEditable(false);
		// Must come after the table-wide setEditable(false), which would otherwise lock this cell
		// too.
		table.setEditable(Shared.getMessage("Time (s)"), true);
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
	}

	public void setVmsGeneralCommandsMessage(VmsGeneralCommandsMessage vmsGeneralCommandsMessage) {
		this.vmsGeneralCommandsMessage = vmsGeneralCommandsMessage;
		reload();
	}

	public void reload() {
		VmsGeneralCommandsMessage message = vmsGeneralCommandsMessage;
		// With a null message the table keeps whatever it showed before.
		if (message == null) {
			return;
		}
		table.setValue(Shared.getMessage("Name"), message.name);
		table.setValue(Shared.getMessage("Folder"), message.folder);
		table.setValue(Shared.getMessage("Type"), message.type);
		table.setValue(Shared.getMessage("Width"), message.width);
		table.setValue(Shared.getMessage("Height"), message.height);
		// Lines are joined with " / ": {"SLOW", "FOG"} becomes "SLOW / FOG"; a missing document or
		// missing lines show an empty value.
		table.setValue(Shared.getMessage("Lines"), message.document == null || message.document.lines == null ? "" : String.join(" / ", message.document.lines));
		table.setValue(Shared.getMessage("Time (s)"), message.time);
		// Binds the cell to the field named "time", so renaming that field in the message breaks
		// the link.
		table.setField(Shared.getMessage("Time (s)"), message, "time");
	}
}
