/*
 * Shows a parking device's signs as a table that cannot be edited, with description, activation
 * expression, activated and forced columns, sorted ascending by description. The table is built
 * once in the constructor. reload(List) stores the list of signs, and reload() copies it into the
 * table rows and repaints.
 */
package art.client.GUI.components.devices.window.parking.status.equinsa;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.parking.status.equinsa.ParkingStatusEquinsaSign;

import java.awt.Dimension;
import java.util.List;

import javax.swing.SwingConstants;

public class PanelParkingStatusEquinsaSign extends ArticFlatPanel {

	// Components
	private FlatTableVerticalFilter table;

	// Instance variables
	private List<ParkingStatusEquinsaSign> signs;

	public PanelParkingStatusEquinsaSign() {
		this.initialise();
	}

	@Override
	public void reload() {
		// Needs signs to have been set through reload(List). The field is null until then, so a
		// plain reload() before that call fails.
		table.tableData.setData(this.signs.toArray());
		table.repaint();
	}

	/**
	 * Called by the parent status panel whenever the device reports newer status. The list is kept
	 * so that reload() can redraw it.
	 */
	public void reload(List<ParkingStatusEquinsaSign> signs) {
		this.signs = signs;
		this.reload();
	}

	private void initialise() {

		// Variables
		this.table = new FlatTableVerticalFilter();
		this.table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Description"), "description", 0.3f, false, true, SwingConstants.LEFT));
		// The activation expression is shown as text, while activated and forced below are numeric
		// columns.
		this.table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Activation expression"), "activation_expression", 0.2f, false, true, SwingConstants.LEFT));
		this.table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Activated"), "activated", 0.2f, false, true, SwingConstants.LEFT));
		this.table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Forced"), "forced", 0.2f, false, true, SwingConstants.LEFT));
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
