/*
 * Shows the configuration's lstrategicalDetector list in a filterable table, one row per detector,
 * with its input, sensitivity, balancing time and detection level. The constructor builds the
 * columns and loads the rows, and each selection of the tab reloads them. reload() and editable()
 * both end in grants(), which makes the table editable only while the inherited flag is set.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;

import java.awt.BorderLayout;

/**
 * Inputs tab of the controller configuration: the physical (loop) detectors wired to the inputs.
 */
public class PanelConfigurationControllerGeneral2 extends PanelConfigurationGeneric {

	private M_ControllerConfiguration m_controllerConfiguration = null;
	private FlatTableVerticalFilter table = null;

	public PanelConfigurationControllerGeneral2(M_ControllerConfiguration m_controllerConfiguration) {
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
			// Only the strategical list is loaded here. If it or the configuration is missing, the
			// exception is swallowed, the previous rows stay, and grants() still runs.
			table.tableData.setData(m_controllerConfiguration.lstrategicalDetector.toArray());
		} catch (Exception exception) {
		}
		grants();
	}

	private void initialise() {
		table = new FlatTableVerticalFilter("Table inputs");
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Detector"), "number", .15f, false, true, 0));
		// The text after the title names the field of each detector row shown in the column, so it
		// must keep the model's spelling.
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Input"), "input1", .15f, true, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Sensitivity mode"), "sensitivity_mode", .2f, true, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Balancing time"), "balancing_time", .25f, true, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Detection level"), "detection_level", .25f, true, true, 0));
		table.initialise();
		// The sort column is named by its localized title, so it must use the same key as the
		// first column.
		table.tableData.properties.sortNameColumn = Shared.getMessage("Detector");
		table.allowEditing(true);
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
	}
}
