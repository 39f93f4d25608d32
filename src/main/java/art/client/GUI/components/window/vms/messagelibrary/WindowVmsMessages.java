package art.client.GUI.components.window.vms.messagelibrary;

import art.client.GUI.components.devices.window.vms.general.actions.PanelVmsMessagesListener;
import art.client.GUI.components.devices.window.vms.general.actions.messages.PanelVmsMessages;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.Device;
import art.library.model.devices.vms.general.VmsGeneral;
import art.library.model.devices.vms.general.VmsGeneralInformation;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The VMS message library (PanelVmsMessages) in a window of its own. The message panel takes the
 * tool bar's second component as the window's Exit button, so the tool bar starts with a spacer
 * and Exit. Opened from the menu it is the library of every sign size (a combo picks the size);
 * opened for a message slot it tells the listener the accepted message and closes.
 */
public class WindowVmsMessages extends ArticWindow {

	private final FlatPanel panelContent = new FlatPanel();
	private final PanelVmsMessagesListener listener;
	private final boolean libraryMode;
	private PanelVmsMessages panelVmsMessages = null;

	/** The library of every sign size, opened from the menu. */
	public WindowVmsMessages() {
		this(null, PanelVmsMessages.LIBRARY_MODE, null);
	}

	/** The messages of the sign's size; accepted messages go to the listener. */
	public WindowVmsMessages(VmsGeneralInformation information, boolean libraryMode, PanelVmsMessagesListener listener) {
		super();
		this.libraryMode = libraryMode;
		this.listener = listener;
		setTitle(Shared.getMessage("Message library"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/maps-and-flags.png"));
		addTransparentSeparator(4);
		FlatButton buttonExit = new FlatButton(Shared.getMessage("E&xit"));
		buttonExit.setName(Shared.getMessage("E&xit"));
		buttonExit.addActionListener(evt -> dispose());
		addButtonMenu(buttonExit);
		panelContent.setLayout(new BorderLayout());
		setContent(panelContent);
		if (information == null) {
			Map<String, VmsGeneralInformation> types = new LinkedHashMap<>();
			for (Device device : Shared.model.modelDevices.getDevices(VmsGeneral.class.getName())) {
				VmsGeneralInformation vmsInformation = ((VmsGeneral) device).getDeviceInformation();
				types.putIfAbsent(vmsInformation.getResolutionType(), vmsInformation);
			}
			if (types.isEmpty()) {
				types.put(new VmsGeneralInformation().getResolutionType(), new VmsGeneralInformation());
			}
			FlatComboBox comboType = new FlatComboBox();
			comboType.setItems(types.keySet().toArray());
			comboType.addActionListener(evt -> show(types.get(String.valueOf(comboType.getSelectedItem()))));
			panelContent.add(comboType, BorderLayout.NORTH);
			information = types.values().iterator().next();
		}
		show(information);
	}

	private void show(VmsGeneralInformation information) {
		if (information == null) {
			return;
		}
		if (panelVmsMessages != null) {
			panelVmsMessages.deselection();
			panelContent.remove(panelVmsMessages);
		}
		panelVmsMessages = new PanelVmsMessages(information, 2, libraryMode);
		panelVmsMessages.setListener(new PanelVmsMessagesListener() {
			@Override
			public void acceptVmsMessages(VmsGeneralCommandsMessage message) {
				if (listener != null) {
					listener.acceptVmsMessages(message);
				}
				dispose();
			}

			@Override
			public void closeVmsMessages() {
				if (listener != null) {
					listener.closeVmsMessages();
				}
				dispose();
			}
		});
		panelContent.add(panelVmsMessages, BorderLayout.CENTER);
		panelContent.revalidate();
		panelContent.repaint();
		panelVmsMessages.selection();
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible && panelVmsMessages != null) {
			panelVmsMessages.selection();
		}
	}

	@Override
	public void reload() {
		if (panelVmsMessages != null) {
			panelVmsMessages.reload();
		}
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
