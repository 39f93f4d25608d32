/*
 * Shows two tables for a configuration. The upper table lists the traffic groups, with type and
 * name read through each group's nested k object. The lower table, at the bottom, lists the direct
 * groups by number. reload() refreshes both tables on construction and on each selection, then
 * calls grants(). grants() lets the traffic table accept edits only while the panel is editable
 * and the configuration is version 4. The direct table is made read-only once in initialise() and
 * is never touched by grants().
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;

import java.awt.BorderLayout;

/**
 * Groups tab of the controller configuration: the traffic groups (number, type and name of the
 * extended data) and the direct groups.
 */
public class PanelConfigurationControllerGroups extends PanelConfigurationGeneric {

	private M_ControllerConfiguration m_controllerConfiguration = null;
	private FlatTableVerticalFilter tableTraffic = null;
	private FlatTableVerticalFilter tableDirect = null;

	public PanelConfigurationControllerGroups(M_ControllerConfiguration m_controllerConfiguration) {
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
			// Only the extended data (version 4) can be edited.
			tableTraffic.setEditable(isEditable() && m_controllerConfiguration.version == 4);
		} catch (Exception exception) {
		}
	}

	public void reload() {
		try {
			// Both tables share one try block. If the traffic list throws, the direct table is not
			// refreshed either.
			tableTraffic.tableData.setData(m_controllerConfiguration.ltrafficGroup.toArray());
			tableDirect.tableData.setData(m_controllerConfiguration.ldirectGroup.toArray());
		} catch (Exception exception) {
		}
		grants();
	}

	private void initialise() {
		tableTraffic = new FlatTableVerticalFilter("Table traffic groups");
		tableTraffic.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Group"), "number", .2f, false, true, 0));
		// The dotted path reads the type field of the k object held by each group row.
		tableTraffic.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Type"), "k.type", .2f, true, true, 0));
		tableTraffic.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "k.name", .6f, true, true, 2));
		tableTraffic.initialise();
		tableTraffic.tableData.properties.sortNameColumn = Shared.getMessage("Group");
		tableTraffic.allowEditing(true);

		tableDirect = new FlatTableVerticalFilter("Table direct groups");
		tableDirect.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Direct group"), "number", 1f, false, true, 0));
		tableDirect.initialise();
		tableDirect.setEditable(false);

		setLayout(new BorderLayout());
		add(tableTraffic, BorderLayout.CENTER);
		add(tableDirect, BorderLayout.SOUTH);
		// BorderLayout gives a SOUTH component its preferred height and the full width, so only
		// the 160-pixel height matters here.
		tableDirect.setPreferredSize(new java.awt.Dimension(0, 160));
	}
}
