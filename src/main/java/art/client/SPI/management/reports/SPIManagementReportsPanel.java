/*
 * Shows the reports held by the report service in a table, next to a panel for creating reports,
 * and lets the user delete or download the selected rows. The timer runs reload away from the
 * calling thread. reload fetches the list and then queues a merge of it into the table on the
 * Swing event thread. selection and deselection add the delete and download buttons to the
 * enclosing window's menu and remove them again. A table selection listener enables both buttons
 * only while at least one row is selected.
 */
package art.client.SPI.management.reports;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.SPI.invokes.InvokesSPIReports;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.interop.InteropResponse;
import art.library.model.report.ReportStatus;
import art.library.utils.resources.Resources;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class SPIManagementReportsPanel extends ArticFlatPanel {
	private FlatButton buttonDownloadReport;
	private FlatButton buttonDeleteReport;

	private FlatTableVerticalFilter tableReports;

	/**
	 * Set and cleared under a lock on this, so overlapping timer ticks do not fetch the list at
	 * the same time.
	 */
	private boolean reloading = false;

	public SPIManagementReportsPanel() {
		this.initialise();
	}

	@SuppressWarnings("boxing")
	@Override
	public void reload() {
		// A reload that finds another in progress returns at once without fetching. The flag
		// covers only the fetch: it is cleared once the table update has been queued, not when
		// that update runs.
		synchronized (this) {
			if (this.reloading) {
				return;
			}

			this.reloading = true;
		}
		try {
			Optional<ReportStatus[]> lReports = InvokesSPIReports.listReportsNoException();

			// Table rows are changed on the Swing event thread only.
			SwingUtilities.invokeLater(() -> {
			try {
			// An empty result means the list call failed. The table then keeps its rows and is
			// only repainted.
			if (lReports.isPresent()) {

				// Both maps are keyed by report identifier. Collectors.toMap throws on a duplicate
				// identifier, which is caught below, so the table is left unchanged and is not
				// repainted that round.
				Map<String, ReportStatus> currentIdentifiers = Stream.of(this.tableReports.getData())//
						.map(ReportStatus.class::cast)//
						.collect(Collectors.toMap(report -> report.identifier, report -> report));//

				Map<String, ReportStatus> serverIdentifiers = Stream.of(lReports.get())//
						.map(ReportStatus.class::cast)//
						.collect(Collectors.toMap(report -> report.identifier, report -> report));//

				// Example: the table holds A and B and the server returns B and C. A is removed
				// here, B is replaced below by the server's object, and C is added.
				for (String id : currentIdentifiers.keySet()) {
					if (!serverIdentifiers.keySet().contains(id)) {
						this.tableReports.tableData.removeData(currentIdentifiers.get(id));
					}
				}

				for (String id : serverIdentifiers.keySet()) {
					if (!currentIdentifiers.keySet().contains(id)) {
						this.tableReports.tableData.addData(serverIdentifiers.get(id));
					} else {
						// An existing row is removed and added again so it shows the server's
						// latest state and progress.
						this.tableReports.tableData.removeData(currentIdentifiers.get(id));
						this.tableReports.tableData.addData(serverIdentifiers.get(id));
					}
				}
			}
			this.tableReports.repaint();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			});
		}

		catch (Exception ex) {
			ex.printStackTrace();
		}
		synchronized (this) {
			this.reloading = false;
		}
	}

	/**
	 * Each selected report is deleted through the service in turn. deleteReport throws when the
	 * call yields no value, so that row stays, an error dialog is shown, and the loop goes on with
	 * the next row.
	 */
	private void deleteReport(ActionEvent evt) {
		for (Object obj : this.tableReports.getSelectedData()) {

			ReportStatus status = (ReportStatus) obj;
			// remove report
			try {
				Optional<Boolean> result = InvokesSPIReports.deleteReport(status.identifier);
				if (result.isPresent()) {
					this.tableReports.tableData.removeData(obj);
				}
			} catch (Exception ex) {
				FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(this), Shared.getMessage("Error"), ex.getMessage(), true, (byte) 3);
			}

		}
		this.tableReports.repaint();
	}

	@Override
	public void selection() {
		// The window is null while the panel is not yet placed in one; in that case no buttons are
		// added.
		FlatWindow window = (FlatWindow) SwingUtilities.getWindowAncestor(this);
		if (window != null) {
			window.addButtonSeparator();
			window.addButtonMenu(this.buttonDeleteReport);
			window.addButtonMenu(this.buttonDownloadReport);
		}
	}

	@Override
	public void deselection() {
		FlatWindow window = (FlatWindow) SwingUtilities.getWindowAncestor(this);
		if (window != null) {
			window.removeComponentMenu(this.buttonDeleteReport);
			window.removeComponentMenu(this.buttonDownloadReport);
		}
	}

	// COMPONENTS
	// -------------------------

	private void initialise() {

		// The delete button is created before getPanelReports builds the table, whose selection
		// listener enables and disables both buttons.
		this.buttonDeleteReport = new FlatSyncButton(Shared.getMessage("Delete report"));
		this.buttonDeleteReport.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/remove_report.png"));
		this.buttonDeleteReport.getLook().horizontalAlignment = SwingConstants.CENTER;
		this.buttonDeleteReport.addActionListener(this::deleteReport);
		this.buttonDeleteReport.revalidate();

		ArticFlatPanel tableReports = this.getPanelReports();
		ArticFlatPanel panelCreateReports = new SPIManagementReportsPanelReport();

		FlatSplitPane splitPane = (FlatSplitPane) ArticSwingUtils.getHorizontalSplitPane(tableReports, panelCreateReports);
		// The reports table takes 70% of the split width and the creation panel takes the rest.
		splitPane.setDividerLocation(0.7f);
		this.setCenterComponent(splitPane);
	}

	@Override
	public void timer() {
		// The list request runs on the common ForkJoin pool, so the service call does not block
		// the thread that drives the timer.
		CompletableFuture.runAsync(this::reload);
	}

	private ArticFlatPanel getPanelReports() {
		ArticFlatPanel panel = new ArticFlatPanel();
		ArticFlatPanel menuTop = new ArticFlatPanel();

		this.buttonDownloadReport = new FlatSyncButton(Shared.getMessage("Download report"));
		this.buttonDownloadReport.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/download_report.png"));
		this.buttonDownloadReport.getLook().horizontalAlignment = SwingConstants.CENTER;
		this.buttonDownloadReport.addActionListener(this::downloadReport);
		this.buttonDownloadReport.revalidate();

		panel.setCenterComponent(ArticFlatPanel.getPanelWith(this.getTableReports()).withTopBorder());
		return panel.getPanelWithTitle(Shared.getMessage("Pending reports"));
	}

	private FlatTableVerticalFilter getTableReports() {
		this.tableReports = new FlatTableVerticalFilter();
		this.tableReports.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "name", 0.2f, false, true, 2));
		// The State column text comes from getState, which is passed by name together with this
		// panel.
		this.tableReports.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("State"), this, "getState", 0.2f, false, true, 2));
		this.tableReports.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Result"), "errorMessage", 0.2f, false, true, 2));
		this.tableReports.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Progress"), "progress", 0.2f, false, true, 2));
		this.tableReports.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Timestamp start"), "timestampStart", 0.2f, false, true, 2));
		this.tableReports.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Timestamp end"), "timestampEnd", 0.2f, false, true, 2));
		this.tableReports.initialise();
		// Rows are sorted on the Identifier column in descending order.
		this.tableReports.tableData.properties.sortNameColumn = Shared.getMessage("Identifier");
		this.tableReports.tableData.properties.sortAscendent = false;
		this.tableReports.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.tableReports.setEditable(false);
		this.tableReports.allowEditing(false);
		this.tableReports.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(obj -> {
			this.buttonDeleteReport.setEnabled(obj != null && obj.length > 0);
			this.buttonDownloadReport.setEnabled(obj != null && obj.length > 0);
		}));
		return this.tableReports;
	}

	/**
	 * Maps the report state code to a label: 1 is Generating, 2 is Finished properly, 3 is
	 * Finished with errors. Any other code, or an object that is not a ReportStatus, gives
	 * Unknown.
	 */
	private static String getState(Object obj) {
		try {
			int state = ((ReportStatus) ReportStatus.class.cast(obj)).state;
			switch (state) {
				case 1:
					return Shared.getMessage("Generating");

				case 2:
					return Shared.getMessage("Finished properly");

				case 3:
					return Shared.getMessage("Finished with errors");

				default:
					return Shared.getMessage("Unknown");
			}
		} catch (Exception ex) {
			return Shared.getMessage("Unknown");
		}
	}

	/**
	 * Each selected report is downloaded and a save dialog is opened for it in turn. An empty
	 * download result makes get() throw, and that error is shown in a dialog before the next
	 * report is handled.
	 */
	private void downloadReport(ActionEvent evt) {
		for (Object obj : this.tableReports.getSelectedData()) {
			ReportStatus status = (ReportStatus) obj;
			if (status != null) {
				try {
					InvokesSPIReports.saveReport(InvokesSPIReports.downloadReport(status.identifier).get(), this);
				} catch (Exception ex) {
					FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(this), Shared.getMessage("Error"), ex.getMessage(), true, (byte) 3);
				}
			}
		}
	}
}
