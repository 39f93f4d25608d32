/*
 * Shows a list of devices in a non-editable table that is sorted by number. Each device is wrapped
 * in a DeviceRow whose public fields supply the cell values, and each column is bound to one of
 * those fields by name. A double click on a row opens that device's window. The panel's preferred
 * height grows with the number of rows, up to a fixed cap.
 */
package art.client.GUI.components.devices.list;

import art.client.GUI.components.window.GuiManager;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * A read-only table of devices (type, number, name, location), as the map shows for a symbol that
 * merges several devices. A double click opens the device's window.
 */
public class PanelTableDevicesList extends FlatPanel
{
	/**
	 * Cap on the rows the preferred height allows for; longer lists do not make the panel taller.
	 */
	private static final int MAXIMUM_ROWS = 10;

	public PanelTableDevicesList(List<Device> ldevice)
	{
		FlatTable table = new FlatTable(Shared.getMessage("Devices"));
		table.tableData.addTableColumn(column(Shared.getMessage("Type"), "type", 0.3f, TableDataColumn.RENDER_ALPHANUMERIC));
		table.tableData.addTableColumn(column(Shared.getMessage("Number"), "number", 0.1f, TableDataColumn.RENDER_NUMERIC));
		table.tableData.addTableColumn(column(Shared.getMessage("Name"), "name", 0.3f, TableDataColumn.RENDER_ALPHANUMERIC));
		table.tableData.addTableColumn(column(Shared.getMessage("Location"), "location", 0.3f, TableDataColumn.RENDER_ALPHANUMERIC));
		table.initialise();
		// The sort column is named by its translated title, so it must match the text given to the
		// Number column above.
		table.tableData.properties.sortNameColumn = Shared.getMessage("Number");
		table.tableData.properties.sortAscendent = true;
		table.setEditable(false);
		table.allowEditing(false);

		List<DeviceRow> lrow = new ArrayList<>();
		for (Device device : ldevice)
		{
			lrow.add(new DeviceRow(device));
		}
		// One row per device, in input order, before sorting.
		table.tableData.setData(lrow.toArray());

		table.addFlatTableListener(new FlatTableListener()
		{
			@Override
			public void doubleClick(Object[] objects)
			{
				// An empty or missing selection is ignored; with several rows only the first one
				// is opened.
				if (objects != null && objects.length > 0)
				{
					GuiManager.openDeviceWindowProperties(((DeviceRow) objects[0]).device);
				}
			}

			@Override public void selection(Object[] objects) {}
			@Override public void modified(Object object) {}
			@Override public void add(int index) {}
			@Override public void delete(Object[] objects, KeyEvent event) {}
			@Override public void button(Object source, Object[] objects) {}
		});

		// Rows are clamped to 1..10, e.g. 0 devices gives 1, 3 gives 3, 25 gives 10; one extra
		// row's height goes to the header, so 3 devices give 4 row heights plus 6.
		int rows = Math.max(1, Math.min(MAXIMUM_ROWS, lrow.size()));
		setPreferredSize(new Dimension(480, (rows + 1) * table.table.getRowHeight() + 6));
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
	}

	private static TableDataColumn column(String name, String field, float width, int renderType)
	{
		TableDataColumn column = new TableDataColumn();
		column.name = name;
		column.field = field;
		// Column fields are bound by name, so each field string must match a DeviceRow field.
		column.widht = width;
		column.renderType = renderType;
		column.editable = false;
		column.horizontalAlingment = 2;
		return column;
	}

	/** One row: the device and the values shown. */
	public static class DeviceRow
	{
		public final Device device;
		public String type;
		public int number;
		public String name;
		public String location;

		DeviceRow(Device device)
		{
			this.device = device;
			String className = device.getClassName();
			String message = Shared.getMessage(className);
			// When the class name has no translation, getMessage returns it unchanged and the
			// class's simple name is shown instead.
			type = message.equals(className) ? device.getClass().getSimpleName() : message;
			// Without device information, number stays 0 and name and location stay null.
			if (device.getDeviceInformation() != null)
			{
				number = device.getDeviceInformation().number;
				name = device.getDeviceInformation().name;
				location = device.getDeviceInformation().location;
			}
		}
	}
}
