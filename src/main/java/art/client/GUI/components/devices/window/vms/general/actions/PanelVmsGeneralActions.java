/*
 * Sends sign commands from a composer panel and feeds library messages into its slots. A slot's
 * button reaches showMessages through the listener; the slot index is kept in messageIndex, and
 * the library's accepted message is written into that slot. Send copies the composer's values into
 * the commands, clones them, stamps the device identifier and sends them to the VMS service, then
 * reports the outcome in a toast. The Send button lives on the owning FlatWindow's menu only while
 * this tab is selected.
 */
package art.client.GUI.components.devices.window.vms.general.actions;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.vms.general.actions.messages.PanelVmsMessages;
import art.client.GUI.components.window.vms.messagelibrary.WindowVmsMessages;
import art.client.controllers.ServerServiceName;
import art.client.invokes.Invokes;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatToast;
import art.library.gui.flat.FlatWindow;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.vms.general.VmsGeneral;
import art.library.model.devices.vms.general.VmsGeneralCommands;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * The actions of a sign: the command composer (messages, configuration, turn off, reset,
 * automation) with a Send button; a message slot opens the message library window to choose its
 * message.
 */
public class PanelVmsGeneralActions extends ArticPanel {

	private VmsGeneral device = null;
	private final VmsGeneralCommands commands;
	private final PanelVmsGeneralCommandsMessages panelCommands;
	/**
	 * One library window per panel; it is reused while it is still displayable.
	 */
	private WindowVmsMessages windowMessages = null;
	private final FlatButton buttonSend;
	/**
	 * Slot waiting for a library message; -1 until a slot has been opened.
	 */
	private int messageIndex = -1;

	public PanelVmsGeneralActions(VmsGeneral device, VmsGeneralCommands commands) {
		this.device = device;
		// A null argument gets fresh commands, so the composer always edits a non-null object.
		this.commands = commands == null ? new VmsGeneralCommands() : commands;
		buttonSend = new FlatButton(Shared.getMessage("&Send"));
		buttonSend.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
		// The width comes from the label text; a height of 0 leaves the height to the layout.
		buttonSend.setPreferredSize(new Dimension(buttonSend.getStringWidth(), 0));
		buttonSend.addActionListener(evt -> send());
		// The listener sends the slot buttons to showMessages and puts accepted messages into the
		// slots of this composer.
		panelCommands = new PanelVmsGeneralCommandsMessages(device, this.commands, new MyPanelVmsMessagesListener());
		setLayout(new BorderLayout());
		add(panelCommands, BorderLayout.CENTER);
	}

	/** Sends the composed commands when they differ from the defaults (sendActions says so). */
	private void send() {
		// Writes the composer's current values into commands; it must run before sendActions and
		// the clone, or stale values would be sent.
		panelCommands.getCommands();
		if (!panelCommands.sendActions()) {
			return;
		}
		Window window = SwingUtilities.getWindowAncestor(this);
		// Sends a clone, so stamping the identifier does not change the commands still being
		// edited.
		VmsGeneralCommands sent = (VmsGeneralCommands) Serialization.clone(commands);
		sent.deviceIdentifier = device.getIdentifier();
		try {
			InteropResponse response = Invokes.sendCommands(ServerServiceName.VMS, device, sent);
			Object[] value = response == null ? null : response.getValue();
			// Any answer counts as success unless its first value is a Number other than 1: a null
			// response, an empty value or a non-numeric first entry all count as sent. For
			// example, {0, "busy"} fails and shows "commands not sent: busy".
			boolean ok = value == null || value.length == 0 || !(value[0] instanceof Number) || ((Number) value[0]).intValue() == 1;
			if (ok) {
				FlatToast.showToast(window, device.toString() + " " + Shared.getMessage("commands succesfully sent"), (byte) 0);
			} else {
				// Here value is non-null with at least one entry, because ok is false; a second
				// entry, if any, is added as the reason.
				FlatToast.showToast(window, device.toString() + " " + Shared.getMessage("commands not sent") + (value.length > 1 ? ": " + value[1] : ""), (byte) 2);
			}
		} catch (Exception e) {
			// A failed call still ends in a toast, with the exception's message, and is not
			// rethrown.
			FlatToast.showToast(window, device.toString() + " " + Shared.getMessage("commands not sent") + ": " + e.getMessage(), (byte) 2);
		}
	}

	/** Opens the message library for the slot (one window at a time). */
	private void showMessages(int index) {
		// Stored before the open-window check, so an accept from an already open window fills the
		// most recently chosen slot.
		messageIndex = index;
		// Once the window is disposed it is no longer displayable, so a closed window is replaced
		// by a new one.
		if (windowMessages != null && windowMessages.isDisplayable()) {
			windowMessages.toFront();
			return;
		}
		windowMessages = new WindowVmsMessages(device.getDeviceInformation(), PanelVmsMessages.NO_LIBRARY_MODE, new MyPanelVmsMessagesListener());
		windowMessages.setTitle(device.toString() + " - " + Shared.getMessage("Message library"));
		windowMessages.setSize(1000, 750);
		windowMessages.setLocationRelativeTo(this);
		windowMessages.setVisible(true);
	}

	/**
	 * Takes Send off the owning window's menu and revalidates; nothing happens when the ancestor
	 * is not a FlatWindow.
	 */
	private void removeSend() {
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window instanceof FlatWindow) {
			((FlatWindow) window).removeComponentMenu(buttonSend);
			window.revalidate();
		}
	}

	@Override
	public void reload() {
		try {
			panelCommands.reload();
		} catch (Exception e) {
		}
	}

	@Override
	public void grants() {
	}

	@Override
	public void help() {
	}

	@Override
	public void timer() {
	}

	@Override
	public void print() {
	}

	@Override
	public void edit(boolean value) {
	}

	@Override
	public void selection() {
		// Removing first keeps repeated selections from adding the button twice.
		removeSend();
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window instanceof FlatWindow) {
			((FlatWindow) window).addButtonMenu(buttonSend);
		}
		panelCommands.selection();
	}

	@Override
	public void deselection() {
		// Send leaves the menu whenever another tab is chosen.
		removeSend();
		panelCommands.deselection();
	}

	/** Opens the library for a message slot, and puts the accepted message in that slot. */
	private class MyPanelVmsMessagesListener extends PanelVmsMessagesListener {

		@Override
		public void openVmsMessages(int index) {
			showMessages(index);
		}

		@Override
		public void acceptVmsMessages(VmsGeneralCommandsMessage message) {
			// Ignores a null message, and an index of -1 or one outside the slot list, as happens
			// when no slot was opened.
			if (message != null && messageIndex >= 0 && messageIndex < panelCommands.lpanelMessage.size()) {
				panelCommands.lpanelMessage.get(messageIndex).setVmsGeneralCommandsMessage(device.getDeviceInformation(), message);
			}
		}

		/**
		 * The slot has already emptied itself before it calls this, so nothing else is needed
		 * here.
		 */
		@Override
		public void removeVmsMessage(int index) {
		}
	}
}
