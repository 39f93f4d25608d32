/*
 * Alarms tab that shows the controller's lstrategicalDetector list in a table with one row per
 * detector. The constructor builds the table before the first reload, because reload writes into
 * it. reload runs again on every selection, and each reload ends in grants, so table editability
 * always follows the editable state set through editable(). Any exception while filling the table
 * is swallowed, leaving the previous rows in place.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;

import java.awt.BorderLayout;

/**
 * Alarms tab of the controller configuration: when a physical detector raises its error alarm
 * (minutes constantly on, hours constantly off) and the daily period its errors are ignored.
 */
public class PanelConfigurationAlarms extends PanelConfigurationGeneric {

	private M_ControllerConfiguration m_controllerConfiguration = null;
	private FlatTableVerticalFilter table = null;

	public PanelConfigurationAlarms(M_ControllerConfiguration m_controllerConfiguration) {
		this.m_controllerConfiguration = m_controllerConfiguration;
		initialise();
		reload();
	}

	@Override
	public void editable(boolean value) {
		super.editable(value);
		grants();
	}

	@Override
	public void selection() {
		reload();
	}

	@Override
	public void grants() {
		try {
			table.setEditable(isEditable());
		} catch (Exception exception) {
		}
	}

	public void reload() {
		try {
			// Passes the detectors as an array of objects; the columns read them through the
			// property names given in initialise.
			table.tableData.setData(m_controllerConfiguration.lstrategicalDetector.toArray());
		} catch (Exception exception) {
		}
		grants();
	}

	private void initialise() {
		table = new FlatTableVerticalFilter("Table alarms");
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Detector"), "number", .2f, false, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Minutes on error"), "minutes_on_error", .2f, true, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Hours off error"), "minutes_off_error", .2f, true, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Ignore errors from"), "ignoreErrorsStartTime", .2f, true, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Ignore errors to"), "ignoreErrorsEndTime", .2f, true, true, 0));
		table.initialise();
		// Must match the translated title of the first column, since the sort column is looked up
		// by its visible name.
		table.tableData.properties.sortNameColumn = Shared.getMessage("Detector");
		table.allowEditing(true);
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
	}
}
