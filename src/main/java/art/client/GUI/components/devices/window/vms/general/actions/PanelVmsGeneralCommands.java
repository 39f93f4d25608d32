/*
 * Puts the sign composer into the PanelDeviceCommands frame used in macro and command windows,
 * with the results panel below it. The parent's fillCommands step is delegated to the composer,
 * which writes the chosen values into the shared commands. A slot's button opens a new message
 * library window, and the message accepted there fills the slot whose index was remembered.
 */
package art.client.GUI.components.devices.window.vms.general.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.client.GUI.components.devices.window.vms.general.actions.messages.PanelVmsMessages;
import art.client.GUI.components.window.vms.messagelibrary.WindowVmsMessages;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.vms.general.VmsGeneral;
import art.library.model.devices.vms.general.VmsGeneralCommands;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;

import java.awt.BorderLayout;

/**
 * The commands of a sign in a macro or command window: the same composer as its actions tab
 * (messages, configuration, turn off, reset, automation).
 */
public class PanelVmsGeneralCommands extends PanelDeviceCommands {

	private final PanelVmsGeneralCommandsMessages panelCommands;

	public PanelVmsGeneralCommands(VmsGeneral device, VmsGeneralCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		// Built after super, and cast from the commands the parent stored, so the composer and the
		// parent edit the same object.
		panelCommands = new PanelVmsGeneralCommandsMessages(device, (VmsGeneralCommands) this.commands, new MyPanelVmsMessagesListener());
		// Called after the composer exists, because initialise adds it to the layout.
		initialise();
	}

	/** Chooses a slot's message in the message library window. */
	private class MyPanelVmsMessagesListener extends PanelVmsMessagesListener {

		/**
		 * Slot being filled; it stays -1 until a slot is opened, and accept ignores -1.
		 */
		private int index = -1;

		@Override
		public void openVmsMessages(int index) {
			this.index = index;
			// Each opening creates a new library window, with this listener as its receiver.
			WindowVmsMessages window = new WindowVmsMessages(((VmsGeneral) device).getDeviceInformation(), PanelVmsMessages.NO_LIBRARY_MODE, this);
			window.setTitle(device.toString());
			window.setSize(1000, 750);
			window.setLocationRelativeTo(PanelVmsGeneralCommands.this);
			window.setVisible(true);
		}

		@Override
		public void acceptVmsMessages(VmsGeneralCommandsMessage message) {
			// Ignores a null message and any index outside the slot list.
			if (message != null && index >= 0 && index < panelCommands.lpanelMessage.size()) {
				panelCommands.lpanelMessage.get(index).setVmsGeneralCommandsMessage(((VmsGeneral) device).getDeviceInformation(), message);
			}
		}
	}

	@Override
	public void initialise() {
		// Replaces the parent's layout with the composer in the centre and the results panel in
		// the south.
		setLayout(new BorderLayout());
		add(panelCommands, BorderLayout.CENTER);
		add(getPanelResults(), BorderLayout.SOUTH);
	}

	/** The composer writes the chosen card's values into the commands. */
	@Override
	public void fillCommands() {
		// Without this the parent would send the commands as they were before editing.
		panelCommands.getCommands();
	}

	@Override
	public void selection() {
		// The parent's selection runs first, then the composer's own selection.
		super.selection();
		panelCommands.selection();
	}

	@Override
	public void deselection() {
		super.deselection();
		panelCommands.deselection();
	}
}
