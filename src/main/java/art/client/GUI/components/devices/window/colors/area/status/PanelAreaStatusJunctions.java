/*
 * Shows the per-junction entries of an area's device status in a read-only, filterable table, one
 * row per element of the status's junction list. The constructor builds the columns and then loads
 * once. timer refreshes only while the panel is on screen, and every reload carries the user's
 * selection over to the new rows. Any failure while reading the status leaves the table as it was,
 * and getBeanCount then reports zero.
 */
package art.client.GUI.components.devices.window.colors.area.status;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.area.Area;

import java.awt.BorderLayout;

/**
 * The coordination algorithm's state of every junction of the area: load, cycles, offset, lost
 * time and broken detectors.
 */
public class PanelAreaStatusJunctions extends FlatPanel {

	private Area area = null;
	private FlatTableVerticalFilter table = null;

	public PanelAreaStatusJunctions(Area area) {
		this.area = area;
		initialise();
		reload();
	}

	/** Number of junctions the status holds. */
	public int getBeanCount() {
		try {
			// Any exception, such as a missing status or list, counts as no junctions rather than
			// reaching the caller.
			return area.getDeviceStatus().ljunction.size();
		} catch (Exception exception) {
			return 0;
		}
	}

	/**
	 * Skipping the reload while the panel is hidden keeps tabs in the background from rebuilding
	 * their tables on every tick.
	 */
	public void timer() {
		if (isShowing()) reload();
	}

	public void reload() {
		try {
			// The selection is read before setData replaces the rows and applied again afterwards,
			// so a periodic refresh does not drop what the user picked.
			Object[] selected = table.getSelectedData();
			table.tableData.setData(area.getDeviceStatus().ljunction.toArray());
			table.setSelectedObjects(selected);
			table.repaint();
		} catch (Exception exception) {
		}
	}

	private void initialise() {
		table = new FlatTableVerticalFilter("Table status junctions");
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Junction"), "junction", .2f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Load"), "load", .1f, false, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Cycle"), "cycle", .1f, false, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Intensity cycle"), "cycleIntensity", .1f, false, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Load cycle"), "cycleLoad", .1f, false, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(Shared.getMessage("Intensity cycle used"), "usedIntensityCycle", .1f, false, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Offset"), "offset", .1f, false, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Lost time"), "LST", .1f, false, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Broken detectors"), "numberBrokenDetectors", .1f, false, true, 0));
		table.initialise();
		// The sort column is named by its translated title, so it must use the same message key as
		// the Junction column above.
		table.tableData.properties.sortNameColumn = Shared.getMessage("Junction");
		table.setEditable(false);
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
	}
}
