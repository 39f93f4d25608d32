/*
 * Shows each server controller of the model as one read-only table row, rebuilt from scratch on
 * every timer call. The constructor defines six columns and fills the table once. Each timer call
 * walks Shared.model.lcontroller, copies configuration and connection state into a fresh
 * ControllerRow, and counts the model's devices whose information names that controller's server
 * address and port.
 */
package art.client.GUI.components.window.debugger;

import art.client.GUI.components.window.ArticWindow;
import art.client.controllers.ControllerServer;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;
import art.library.utils.resources.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * The debugger: each server controller of the client with its service, address, connection state
 * and the number of devices the model holds from it, refreshed every second. No server operation.
 */
public class WindowDebugger extends ArticWindow {

	/** One row of the table. */
	public static class ControllerRow {
		public String name;
		public String service;
		public String address;
		public int port;
		public boolean connected;
		public int devices;
	}

	private final FlatTableVerticalFilter table = new FlatTableVerticalFilter();

	public WindowDebugger() {
		super();
		setTitle(Shared.getMessage("Debugger"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/bug.png"));
		// Each column's key string matches a public field of ControllerRow: name, service,
		// address, port, connected and devices.
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Controller"), "name", 0.3f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Service"), "service", 0.2f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Address"), "address", 0.2f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Port"), "port", 0.1f, false, true, 4));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(Shared.getMessage("Connected"), "connected", 0.1f, false, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Devices"), "devices", 0.1f, false, true, 4));
		table.initialise();
		table.setEditable(false);
		table.allowEditing(false);
		setContent(table);
		// Called once here so the table has rows before the first periodic refresh.
		timer();
	}

	@Override
	public void timer() {
		// Read once per refresh, outside the controller loop, so every row counts against the same
		// device list.
		List<Device> ldevice = Shared.model.modelDevices.getAllDevices();
		List<ControllerRow> lrow = new ArrayList<>();
		for (ControllerServer controller : Shared.model.lcontroller) {
			ControllerRow row = new ControllerRow();
			// The class name, not an instance name, so two controllers of one class show the same
			// name.
			row.name = controller.getClass().getSimpleName();
			row.service = controller.getConfiguration().serverServiceName;
			// String.valueOf turns a null address into the text null instead of failing.
			row.address = String.valueOf(controller.getConfiguration().address);
			row.port = controller.getConfiguration().port;
			row.connected = controller.isConnected();
			for (Device device : ldevice) {
				// Devices without information are skipped. A device is counted for every
				// controller whose isThis accepts its address and port, so three devices with two
				// matches give 2.
				if (device.information != null && controller.isThis(device.information.serverAddress, device.information.serverPort)) {
					row.devices++;
				}
			}
			lrow.add(row);
		}
		table.tableData.setData(lrow);
		table.repaint();
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
