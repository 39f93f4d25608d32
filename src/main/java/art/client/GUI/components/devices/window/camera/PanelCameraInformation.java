/*
 * Shows a camera's information in two tabs: a field table for general data, PTZ protocol and
 * connection, and a snapshot editor built over a local list. reload fills the table from the
 * device information and binds each editable row to its member, but it does nothing while the
 * table is editable or when the device has no information. edit switches both tabs while the
 * identifier stays read-only. selection and deselection are forwarded so the snapshot panel is
 * selected only while its tab is showing.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraInformation;
import art.library.model.devices.cctv.camera.information.CameraInformationSnapshot;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Information of a camera: its data and connection (editable while the window edits), and the
 * snapshot editor.
 */
public class PanelCameraInformation extends ArticPanel {

	private Camera device = null;
	private FlatTableInput table = null;
	private PanelCameraInformationSnapshot panelSnapshot = null;
	/**
	 * The snapshot panel receives this same list object at construction.
	 */
	private final List<CameraInformationSnapshot> lsnapshot = new ArrayList<>();
	private FlatTabbedPane flatTabbedPane = null;

	public PanelCameraInformation(Camera device) {
		this.device = device;
		initialise();
		reload();
	}

	public Device getDevice() {
		return device;
	}

	private void initialise() {
		table = new FlatTableInput(200);
		table.addTitle(Shared.getMessage("General"));
		table.addTextField(Shared.getMessage("Identifier"));
		table.addTextField(Shared.getMessage("Name"));
		table.addTextField(Shared.getMessage("Description"));
		table.addTextField(Shared.getMessage("Manufacturer"));
		table.addTextField(Shared.getMessage("Model"));
		table.addTextField(Shared.getMessage("Serial number"));
		table.addTextField(Shared.getMessage("Firmware version"));
		table.addTextField(Shared.getMessage("Protocol"));
		table.addTextField(Shared.getMessage("PTZ protocol"));
		table.addTitle(Shared.getMessage("Connection"));
		table.addTextField(Shared.getMessage("Address"));
		// Port is limited to the TCP/UDP range 0 to 65535.
		table.addNumericTextField(Shared.getMessage("Port"), 0, 65535);
		table.addTextField(Shared.getMessage("User"));
		table.addPasswordField(Shared.getMessage("Password"), 28);
		table.addTextField(Shared.getMessage("RTSP parameters"));
		table.addCheckBox(Shared.getMessage("Default multicast"), Shared.getMessage("Yes"), Shared.getMessage("No"));
		// The table starts read-only. The identifier is locked separately, so it stays read-only
		// when the whole table is later made editable.
		table.setEditable(false);
		table.setEditable(Shared.getMessage("Identifier"), false);

		panelSnapshot = new PanelCameraInformationSnapshot(lsnapshot);

		flatTabbedPane = new FlatTabbedPane();
		flatTabbedPane.allowTitleChange(false);
		flatTabbedPane.addTab(Shared.getMessage("General"), table);
		flatTabbedPane.addTab(Shared.getMessage("Snapshot"), panelSnapshot);
		// Every tab change re-runs selection, so the snapshot panel is selected or deselected to
		// match the visible tab.
		flatTabbedPane.addChangeListener(e -> selection());
		setLayout(new BorderLayout());
		add(flatTabbedPane, BorderLayout.CENTER);
	}

	@Override
	public void reload() {
		// While editing, reload must not overwrite what the user has typed.
		if (table.isEditable()) {
			return;
		}
		CameraInformation information = device.getDeviceInformation();
		if (information == null) {
			return;
		}
		// The identifier gets a value but no binding, unlike the rows that follow.
		table.setValue(Shared.getMessage("Identifier"), information.identifier);
		table.setValue(Shared.getMessage("Name"), information.name);
		table.setValue(Shared.getMessage("Description"), information.description);
		table.setValue(Shared.getMessage("Manufacturer"), information.manufacturer);
		table.setValue(Shared.getMessage("Model"), information.model);
		table.setValue(Shared.getMessage("Serial number"), information.serialNumber);
		table.setValue(Shared.getMessage("Firmware version"), information.firmwareVersion);
		table.setValue(Shared.getMessage("Protocol"), information.protocol);
		table.setField(Shared.getMessage("Name"), information, "name");
		table.setField(Shared.getMessage("Description"), information, "description");
		table.setField(Shared.getMessage("Manufacturer"), information, "manufacturer");
		table.setField(Shared.getMessage("Model"), information, "model");
		table.setField(Shared.getMessage("Serial number"), information, "serialNumber");
		table.setField(Shared.getMessage("Firmware version"), information, "firmwareVersion");
		table.setField(Shared.getMessage("Protocol"), information, "protocol");
		// PTZ and connection are optional. When either is null, its rows keep whatever they showed
		// before.
		if (information.ptz != null) {
			table.setValue(Shared.getMessage("PTZ protocol"), information.ptz.protocol);
			table.setField(Shared.getMessage("PTZ protocol"), information.ptz, "protocol");
		}
		if (information.connection != null) {
			table.setValue(Shared.getMessage("Address"), information.connection.address);
			table.setValue(Shared.getMessage("Port"), information.connection.port);
			table.setValue(Shared.getMessage("User"), information.connection.user);
			table.setValue(Shared.getMessage("Password"), information.connection.password);
			table.setValue(Shared.getMessage("RTSP parameters"), information.connection.rstpParametersMRL);
			table.setValue(Shared.getMessage("Default multicast"), information.connection.defaultMulticast);
			table.setField(Shared.getMessage("Address"), information.connection, "address");
			table.setField(Shared.getMessage("Port"), information.connection, "port");
			table.setField(Shared.getMessage("User"), information.connection, "user");
			table.setField(Shared.getMessage("Password"), information.connection, "password");
			table.setField(Shared.getMessage("RTSP parameters"), information.connection, "rstpParametersMRL");
			table.setField(Shared.getMessage("Default multicast"), information.connection, "defaultMulticast");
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
		panelSnapshot.timer();
	}

	@Override
	public void print() {
	}

	@Override
	public void edit(boolean value) {
		// The table must be non-editable before reload, because reload returns at once while the
		// table is editable.
		if (!value) {
			table.setEditable(false);
			reload();
		}
		table.setEditable(value);
		// Setting the whole table editable would unlock the identifier, so it is locked again
		// after every switch.
		table.setEditable(Shared.getMessage("Identifier"), false);
		panelSnapshot.edit(value);
	}

	@Override
	public void selection() {
		// Compared by identity with the panel placed in the Snapshot tab.
		if (flatTabbedPane.getSelectedComponent() == panelSnapshot) {
			panelSnapshot.selection();
		} else {
			panelSnapshot.deselection();
		}
	}

	@Override
	public void deselection() {
		panelSnapshot.deselection();
	}
}
