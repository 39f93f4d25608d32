/*
 * Shows two stacked read-only tables for an RTZ32 configuration: the groups that are not null, and
 * the programs that are neither null nor empty. Columns read row properties by name, or through
 * the private getGroupType and getGroupName. Those two are named as strings in the column
 * definitions, and no code here calls them directly. The data is taken once, when the panel is
 * built.
 */
package art.client.GUI.components.devices.window.colors.rtz.configuration;

import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationGeneric;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerConfiguration;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Group;

import java.awt.GridLayout;
import java.util.stream.Stream;

/**
 * The tables of an RTZ32 controller: its groups and the summary of its programs.
 */
public class RTZ32_PanelConfiguration_Tables extends PanelConfigurationGeneric {

	private final RTZ32_Controller controller;
	private final RTZ32_ControllerConfiguration configuration;

	public RTZ32_PanelConfiguration_Tables(RTZ32_Controller controller, RTZ32_ControllerConfiguration configuration) {
		super();
		this.controller = controller;
		this.configuration = configuration;
		initialise();
	}

	private void initialise() {
		FlatTableVerticalFilter tableGroups = new FlatTableVerticalFilter();
		// The width fractions of each table add up to 1: 0.2 + 0.4 + 0.4 here, and 0.15 × 3 + 0.55
		// for the programs.
		tableGroups.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), "number", 0.2F, false, true, 2));
		// The string must match a method of this class taking one Object; renaming getGroupType or
		// getGroupName without updating these strings breaks the column.
		tableGroups.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Type"), this, "getGroupType", 0.4F, false, true, 2));
		tableGroups.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), this, "getGroupName", 0.4F, false, true, 2));
		tableGroups.initialise();
		tableGroups.setEditable(false);
		tableGroups.allowEditing(false);
		// Null slots of the groups array are dropped, so each row is an RTZ32_Configuration_Group,
		// the type both getters cast to.
		tableGroups.tableData.setData(Stream.of(configuration.rtz32.groups).filter(group -> group != null).toArray());

		FlatTableVerticalFilter tablePrograms = new FlatTableVerticalFilter();
		tablePrograms.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), "number", 0.15F, false, true, 2));
		tablePrograms.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Cycle"), "cycle", 0.15F, false, true, 2));
		tablePrograms.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Offset"), "offset", 0.15F, false, true, 2));
		tablePrograms.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Description"), "description", 0.55F, false, true, 2));
		tablePrograms.initialise();
		tablePrograms.setEditable(false);
		tablePrograms.allowEditing(false);
		// Programs that are null or report isEmpty are left out, so empty slots of the array do
		// not appear as rows.
		tablePrograms.tableData.setData(Stream.of(configuration.rtz32.programs).filter(program -> program != null && !program.isEmpty()).toArray());

		// Two rows in one column: groups on top, distributions below, sharing the height equally.
		setLayout(new GridLayout(2, 1));
		add(ArticSwingUtils.getPanelWithTitle(tableGroups, Shared.getMessage("Groups")));
		add(ArticSwingUtils.getPanelWithTitle(tablePrograms, Shared.getMessage("Distributions")));
	}

	@SuppressWarnings("unused")
	private String getGroupType(Object obj) {
		// obj is a row of tableGroups; any other type fails the cast.
		return ((RTZ32_Configuration_Group) obj).getType();
	}

	@SuppressWarnings("unused")
	private String getGroupName(Object obj) {
		return ((RTZ32_Configuration_Group) obj).getTypeName();
	}

	/**
	 * The controller is only stored and returned; the tables use the configuration.
	 */
	public RTZ32_Controller getController() {
		return controller;
	}
}
