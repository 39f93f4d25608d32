/*
 * Shows a parking device's zones as a table that cannot be edited, with description plus total,
 * available and occupied space counts, sorted ascending by description. The table is built once in
 * the constructor. reload(List) stores the zone list, and reload() turns it into table rows and
 * repaints.
 */
package art.client.GUI.components.devices.window.parking.status.equinsa;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.parking.status.equinsa.ParkingStatusEquinsaZone;

import java.awt.Dimension;
import java.util.List;

import javax.swing.SwingConstants;

public class PanelParkingStatusEquinsaZone extends ArticFlatPanel {

	// Components
	private FlatTableVerticalFilter table;

	// Instance variables
	private List<ParkingStatusEquinsaZone> zones;

	public PanelParkingStatusEquinsaZone() {
		this.initialise();
	}

	@Override
	public void reload() {
		// Needs zones to have been set through reload(List). The field is null until then, so a
		// plain reload() before that call fails.
		table.tableData.setData(this.zones.toArray());
		table.repaint();
	}

	/**
	 * Called by the parent status panel with the latest zone list. The list is kept so that
	 * reload() can redraw it.
	 */
	public void reload(List<ParkingStatusEquinsaZone> zones) {
		this.zones = zones;
		this.reload();
	}

	private void initialise() {

		// Variables
		this.table = new FlatTableVerticalFilter();
		this.table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Description"), "description", 0.3f, false, true, SwingConstants.LEFT));
		// The three space columns are numeric. The table shows each value as given and computes
		// nothing from the others.
		this.table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Total spaces"), "total_spaces", 0.2f, false, true, SwingConstants.LEFT));
		this.table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Available spaces"), "available_spaces", 0.2f, false, true, SwingConstants.LEFT));
		this.table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Occupied spaces"), "occupied_spaces", 0.2f, false, true, SwingConstants.LEFT));
		this.table.initialise();

		this.table.tableData.properties.sortAscendent = true;
		// The sort column is named by the same translated "Description" text used as the first
		// column's header, so both must come from the same message key.
		this.table.tableData.properties.sortNameColumn = Shared.getMessage("Description");

		/* Place panel */
		this.table.setPreferredSize(new Dimension(0, 0));
		this.table.allowEditing(false);
		this.table.setEditable(false);
		this.setCenterComponent(this.table);

	}

}
