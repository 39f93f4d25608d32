/*
 * Shows the configuration's logical detectors in a filterable table, one row per object in
 * llogicalDetector. The constructor builds the columns once and then loads the rows. Each later
 * selection of the tab reloads them. Every reload and every change of the editable flag ends in
 * grants(), which makes the table editable only while the inherited flag is set.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;

import java.awt.BorderLayout;

/**
 * Detectors tab of the controller configuration (versions 2 and 3): the logical detectors and the
 * physical detector each one reads.
 */
public class PanelConfigurationControllerDetectors extends PanelConfigurationGeneric {

	private M_ControllerConfiguration m_controllerConfiguration = null;
	private FlatTableVerticalFilter table = null;

	public PanelConfigurationControllerDetectors(M_ControllerConfiguration m_controllerConfiguration) {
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
			// The table gets an array taken from the list at this moment. If the configuration or
			// its list is missing, the exception is swallowed and the table keeps its previous
			// rows, but grants() below still runs.
			table.tableData.setData(m_controllerConfiguration.llogicalDetector.toArray());
		} catch (Exception exception) {
		}
		grants();
	}

	private void initialise() {
		table = new FlatTableVerticalFilter("Table detectors");
		// The text after the title names the row field shown in the column, so it has to stay in
		// step with the detector model.
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Detector"), "number", .2f, false, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Physical detector"), "physicalDetector", .2f, true, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Timing"), "timing", .2f, true, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Delay"), "delay", .2f, true, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(Shared.getMessage("Complement"), "complement", .2f, true, true, 0));
		table.initialise();
		// The sort column is given by its localized title, so it must use the same message key as
		// the column created above.
		table.tableData.properties.sortNameColumn = Shared.getMessage("Detector");
		// Editing is switched on in the component here, but grants() then decides on each reload
		// whether the table actually accepts edits.
		table.allowEditing(true);
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
	}
}
