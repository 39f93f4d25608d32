/*
 * Shows a sign's information on two tabs: the shared general panel and a table of type, size,
 * message limit and TCP connection. reload fills the table from device.getDeviceInformation() and
 * binds each row to the named field of the information object or of its connectionTcp. edit turns
 * editing on or off for both tabs, and while editing, reload leaves the inputs alone. When editing
 * ends, the stored values are shown again.
 */
package art.client.GUI.components.devices.window.vms.general.information;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.PanelDeviceInformationGeneral;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.vms.general.VmsGeneral;
import art.library.model.devices.vms.general.VmsGeneralInformation;

import java.awt.BorderLayout;

/**
 * Information of a sign: the general data (with its size and type) and its TCP connection, edited
 * in place while the window edits.
 */
public class PanelVmsGeneralInformation extends ArticPanel {

	private VmsGeneral device;
	private final PanelDeviceInformationGeneral panelGeneral;
	private final FlatTableInput tableConnection;
	/**
	 * While true, reload does nothing, so a periodic reload cannot overwrite values being typed.
	 */
	private boolean editing = false;

	public PanelVmsGeneralInformation(VmsGeneral device) {
		this.device = device;
		panelGeneral = new PanelDeviceInformationGeneral(device.getDeviceInformation(), device.getClassName());
		tableConnection = new FlatTableInput(200);
		tableConnection.addTitle(Shared.getMessage("Detailed information"));
		tableConnection.addTextField(Shared.getMessage("Type"));
		// The numeric rows have fixed bounds: width and height 0 to 10000, maximum messages 1 to
		// 4, port and logical address 0 to 65535, timeout 0 to 600000.
		tableConnection.addNumericTextField(Shared.getMessage("Width"), 0, 10000);
		tableConnection.addNumericTextField(Shared.getMessage("Height"), 0, 10000);
		tableConnection.addNumericTextField(Shared.getMessage("Maximum messages"), 1, 4);
		tableConnection.addTitle(Shared.getMessage("Connection"));
		tableConnection.addTextField(Shared.getMessage("Tcp address"));
		tableConnection.addNumericTextField(Shared.getMessage("Tcp port"), 0, 65535);
		tableConnection.addNumericTextField(Shared.getMessage("Logical address"), 0, 65535);
		tableConnection.addNumericTextField(Shared.getMessage("Tcp timeout"), 0, 600000);
		// The table starts read-only; only edit(true) makes it editable.
		tableConnection.setEditable(false);
		FlatTabbedPane tabs = new FlatTabbedPane();
		tabs.allowTitleChange(false);
		tabs.addTab(Shared.getMessage("General"), panelGeneral);
		tabs.addTab(Shared.getMessage("Detail"), tableConnection);
		setLayout(new BorderLayout());
		add(tabs, BorderLayout.CENTER);
		reload();
	}

	@Override
	public void reload() {
		if (editing) {
			return;
		}
		VmsGeneralInformation information = device.getDeviceInformation();
		panelGeneral.reload(information);
		// Each row first gets the current value and then, through setField, the object and field
		// name it belongs to.
		tableConnection.setValue(Shared.getMessage("Type"), information.type);
		tableConnection.setValue(Shared.getMessage("Width"), information.width);
		tableConnection.setValue(Shared.getMessage("Height"), information.height);
		tableConnection.setValue(Shared.getMessage("Maximum messages"), information.maximumMessages);
		tableConnection.setField(Shared.getMessage("Type"), information, "type");
		tableConnection.setField(Shared.getMessage("Width"), information, "width");
		tableConnection.setField(Shared.getMessage("Height"), information, "height");
		tableConnection.setField(Shared.getMessage("Maximum messages"), information, "maximumMessages");
		// With no TCP connection the four connection rows are neither filled nor bound, so they
		// keep whatever they showed before.
		if (information.connectionTcp != null) {
			tableConnection.setValue(Shared.getMessage("Tcp address"), information.connectionTcp.address);
			tableConnection.setValue(Shared.getMessage("Tcp port"), information.connectionTcp.port);
			tableConnection.setValue(Shared.getMessage("Logical address"), information.connectionTcp.logicalAddress);
			tableConnection.setValue(Shared.getMessage("Tcp timeout"), information.connectionTcp.timeout);
			tableConnection.setField(Shared.getMessage("Tcp address"), information.connectionTcp, "address");
			tableConnection.setField(Shared.getMessage("Tcp port"), information.connectionTcp, "port");
			tableConnection.setField(Shared.getMessage("Logical address"), information.connectionTcp, "logicalAddress");
			tableConnection.setField(Shared.getMessage("Tcp timeout"), information.connectionTcp, "timeout");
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
		// The flag must change before reload runs: on edit(false) it is already false, so reload
		// refreshes the inputs from the stored information before the table becomes read-only.
		editing = value;
		if (!value) {
			reload();
		}
		panelGeneral.edit(value);
		tableConnection.setEditable(value);
	}

	@Override
	public void selection() {
	}

	@Override
	public void deselection() {
	}
}
