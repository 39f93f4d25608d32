/*
 * Builds two filtered tables that cannot be edited, placed in a split panel under localized
 * titles, and fills them from the SPI server. The constructor sets each table up in a fixed order:
 * add the columns, call initialise, then turn editing off. It ends with a first reload. After
 * that, reload only swaps the data in both tables and repaints them.
 */
package art.client.SPI.configuration;

import art.client.GUI.components.ArticFlatPanel;
import art.client.SPI.invokes.InvokesSPI;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.transactions.gmao.spi.payments.Customer;
import art.library.model.transactions.gmao.spi.traffic.Segment;

/**
 * The configuration the SPI management server holds: its segments (billable or not) and its
 * customers, read-only (InvokesSPI.listSegments, listCustomers).
 */
public class SPIConfigurationPanel extends ArticFlatPanel {

	private final FlatTableVerticalFilter tableSegments = new FlatTableVerticalFilter();
	private final FlatTableVerticalFilter tableCustomers = new FlatTableVerticalFilter();

	public SPIConfigurationPanel() {
		// Relative widths 0.2, 0.6 and 0.2 add up to 1 across the three segment columns.
		tableSegments.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), "number", 0.2f, false, true, 2));
		tableSegments.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Segment"), "name", 0.6f, false, true, 2));
		tableSegments.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(Shared.getMessage("Billable"), "status.billable", 0.2f, false, true, 2));
		// Called only after every column of this table has been added.
		tableSegments.initialise();
		tableSegments.setEditable(false);
		tableSegments.allowEditing(false);

		tableCustomers.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Identifier"), "identifier", 0.2f, false, true, 2));
		// Widths 0.2 and 0.8 add up to 1 across the two customer columns.
		tableCustomers.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Customer"), "name", 0.8f, false, true, 2));
		tableCustomers.initialise();
		tableCustomers.setEditable(false);
		tableCustomers.allowEditing(false);

		withBorderLayout();
		setCenterComponent(ArticFlatPanel.getPanelWithHorizontalSplit(
				ArticFlatPanel.getPanelWithTitle(Shared.getMessage("Segments"), tableSegments),
				ArticFlatPanel.getPanelWithTitle(Shared.getMessage("Customers"), tableCustomers)));
		// Fills both tables during construction, so the panel shows data before any outside reload
		// call.
		reload();
	}

	@Override
	public void reload() {
		// A failed call gives an empty Optional, so the table receives an empty array: zero rows
		// and no exception.
		tableSegments.tableData.setData(InvokesSPI.listSegmentsNoException().orElse(new Segment[0]));
		tableCustomers.tableData.setData(InvokesSPI.listCustomersNoException().orElse(new Customer[0]));
		// Repaints both tables after both data swaps, so the new rows show together.
		tableSegments.repaint();
		tableCustomers.repaint();
	}
}
