package art.client.GUI.components.devices.window;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.window.ArticWindow;
import art.client.invokes.Invokes;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToast;
import art.library.gui.flat.FlatToggleButton;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.DeviceInformation;
import art.library.utils.resources.Resources;

import java.awt.Dimension;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

/**
 * Base of every device window: the device, its tabs, the Edit and Save buttons of the tool bar and
 * the refresh of the device from the model. Each tick (timer) the window takes the newer copy of
 * its device that the controllers put in the model and calls reload() when the device changed.
 * While editing, the information and configuration are copies of the device's, edited in place
 * by the panels; Save sends the device to its server (Invokes.saveDevice), and leaving the edit
 * without saving puts the previous information and configuration back.
 */
public abstract class DeviceWindow extends ArticWindow {

	protected Device device = null;
	protected FlatTabbedPane flatTabbedPane = new FlatTabbedPane();
	protected ArticPanel panelSelected = null;
	protected PanelEffectiveView panelEffectiveView = null;

	protected FlatToggleButton buttonEdit = null;
	protected FlatButton buttonSave = null;

	private boolean editing = false;
	private DeviceInformation informationBeforeEdit = null;
	private DeviceConfiguration configurationBeforeEdit = null;
	private long lastTimestampUpdate = 0;
	private int lastStatus = -1;

	public DeviceWindow(Device device) {
		super();
		this.device = device;
		this.lastTimestampUpdate = device.getLastTimestampUpdate();
		this.lastStatus = device.getStatus();

		buttonEdit = new FlatToggleButton(Shared.getMessage("&Edit"));
		buttonEdit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/edit45.png"));
		buttonEdit.setPreferredSize(new Dimension(buttonEdit.getStringWidth(), 0));
		buttonEdit.addActionListener(evt -> {
			if (!buttonEdit.isSelected()) {
				cancelEdit();
			}
			edit(buttonEdit.isSelected());
		});
		buttonSave = new FlatButton(Shared.getMessage("&Save"));
		buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/disk3.png"));
		buttonSave.setPreferredSize(new Dimension(buttonSave.getStringWidth(), 0));
		buttonSave.setEnabled(false);
		buttonSave.addActionListener(evt -> save());
		addButtonMenu(buttonEdit, buttonSave);
		addButtonSeparator();
	}

	public Device getDevice() {
		return device;
	}

	/**
	 * Places and shows the window. Without a window to centre on, the caller passes the origin and
	 * center = true, and the window is centred on the screen.
	 */
	public void startGUI(int x, int y, int width, int height, boolean visible, boolean center) {
		setBounds(x, y, width, height);
		if (center) {
			setLocationRelativeTo(null);
		}
		grants();
		setVisible(visible);
	}

	public void grants() {
	}

	@Override
	public void help() {
	}

	/**
	 * Takes the model's newer copy of the device into this window's device (the panels hold this
	 * object) and reloads when the device changed; the information and configuration are kept while editing.
	 */
	@Override
	public void timer() {
		try {
			Device current = Shared.model.modelDevices.getDevice(device.getIdentifier());
			if (current != null && current != device && current.getClass() == device.getClass()
					&& current.getLastTimestampUpdate() > device.getLastTimestampUpdate()) {
				if (!editing) {
					takeInformation(current);
				}
				device.status = current.status;
				device.alarms = current.alarms;
				device.realtime = current.realtime;
				device.lastTimestampStatusUpdate = current.lastTimestampStatusUpdate;
				device.lastTimestampUpdate = current.lastTimestampUpdate;
			}
			if (device.getLastTimestampUpdate() != lastTimestampUpdate || device.getStatus() != lastStatus) {
				lastTimestampUpdate = device.getLastTimestampUpdate();
				lastStatus = device.getStatus();
				reload();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Edit mode: the panels edit a copy of the information and configuration, Save becomes available. */
	@Override
	public void edit(boolean value) {
		if (value && !editing) {
			informationBeforeEdit = device.information;
			device.information = (DeviceInformation) Serialization.clone(device.information);
			configurationBeforeEdit = device.configuration;
			device.configuration = Serialization.clone(device.configuration);
			editing = true;
			reload();
		}
		if (!value) {
			informationBeforeEdit = null;
			configurationBeforeEdit = null;
		}
		editing = value;
		buttonEdit.setSelected(value);
		buttonSave.setEnabled(value);
	}

	public boolean isEditing() {
		return editing;
	}

	/**
	 * Leaves edit mode without saving: the information and configuration before the edit come back,
	 * or the model's newer ones when the device was saved meanwhile (timer kept them out while editing).
	 */
	protected void cancelEdit() {
		if (editing && informationBeforeEdit != null) {
			device.information = informationBeforeEdit;
			device.configuration = configurationBeforeEdit;
			Device current = Shared.model.modelDevices.getDevice(device.getIdentifier());
			if (current != null && current.getClass() == device.getClass()
					&& current.lastTimestampInformationUpdate > device.lastTimestampInformationUpdate) {
				takeInformation(current);
			}
			informationBeforeEdit = null;
			configurationBeforeEdit = null;
			reload();
		}
	}

	/** The model's information and configuration of the device, with their timestamp. */
	private void takeInformation(Device current) {
		device.information = current.information;
		device.configuration = current.configuration;
		device.lastTimestampInformationUpdate = current.lastTimestampInformationUpdate;
	}

	/** Saves what the panels keep apart from the device (nothing here). */
	protected void saveChanges() {
	}

	/** Sends the edited device to its server; the result is shown to the user. A device without a name is refused. */
	protected void save() {
		saveChanges();
		DeviceInformation information = device.getDeviceInformation();
		if (information.name == null || information.name.trim().isEmpty()) {
			FlatToast.showToast(this, Shared.getMessage("The name cannot be empty"), (byte) 2);
			return;
		}
		buttonSave.setEnabled(false);
		CompletableFuture.supplyAsync(() -> Invokes.saveDevice(device)).thenAccept(saved -> SwingUtilities.invokeLater(() -> {
			if (saved) {
				FlatToast.showToast(this, Shared.getMessage("Device saved"), (byte) 0);
				edit(false);
				reload();
			} else {
				FlatToast.showToast(this, Shared.getMessage("Device could not be saved"), (byte) 2);
				buttonSave.setEnabled(editing);
			}
		}));
	}

	/**
	 * The shown tab becomes panelSelected: the previous one is deselected first. A tab that is not
	 * an ArticPanel is skipped.
	 */
	protected void selection() {
		try {
			if (panelSelected != null) {
				panelSelected.deselection();
			}
			panelSelected = null;
			if (flatTabbedPane.getSelectedComponent() instanceof ArticPanel) {
				panelSelected = (ArticPanel) flatTabbedPane.getSelectedComponent();
				panelSelected.selection();
			}
		} catch (Exception e) {
		}
	}
}
