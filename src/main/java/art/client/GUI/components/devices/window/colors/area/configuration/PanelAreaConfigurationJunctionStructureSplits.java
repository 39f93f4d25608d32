/*
 * Lists the subarea splits that run this junction with this structure. It searches every subarea
 * of the area configuration, each of its splits, and each junction entry of a split. Each match is
 * wrapped with its subarea identifier and split number in a MySplit row. The table is rebuilt at
 * construction and on every selection, so it reflects the configuration objects as they are at
 * that moment.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStructure;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSubarea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSubareaSplit;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSubareaSplitJunction;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * The subarea splits that run this junction with this structure: subarea, split, cycle, offset and
 * phase times. Cycle and offset can be changed while editing.
 */
public class PanelAreaConfigurationJunctionStructureSplits extends FlatPanel {

	private AreaConfigurationArea areaConfiguration = null;
	private AreaConfigurationJunction junctionConfiguration = null;
	private AreaConfigurationStructure structureConfiguration = null;
	private FlatTableVerticalFilter table = null;
	private boolean editing = false;

	public PanelAreaConfigurationJunctionStructureSplits(AreaConfigurationArea areaConfiguration, AreaConfigurationJunction junctionConfiguration, AreaConfigurationStructure structureConfiguration, boolean editing) {
		this.areaConfiguration = areaConfiguration;
		this.junctionConfiguration = junctionConfiguration;
		this.structureConfiguration = structureConfiguration;
		this.editing = editing;
		initialise();
		reload();
	}

	@Override
	public void selection() {
		reload();
	}

	@Override
	public void deselection() {
	}

	private void reload() {
		List<MySplit> lsplit = new ArrayList<MySplit>();
		// A failure while scanning stops the search but keeps the matches found so far, and those
		// are still shown.
		try {
			for (AreaConfigurationSubarea subarea : areaConfiguration.lsubarea) {
				for (AreaConfigurationSubareaSplit split : subarea.lsplit) {
					for (AreaConfigurationSubareaSplitJunction junction : split.ljunction) {
						// Both the junction identifier and the structure number must match. For
						// example, for junction "J1" with structure 2, an entry "J1" with
						// structure 2 matches, but "J1" with structure 1 does not.
						if (junctionConfiguration.identifier.equals(junction.junction) && junction.structure == structureConfiguration.number) {
							lsplit.add(new MySplit(subarea.identifier, split.number, junction));
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		try {
			// An empty list shows an empty table.
			table.tableData.setData(lsplit.toArray());
			// The editing flag is applied on every reload, after the data is set.
			table.setEditable(editing);
		} catch (Exception ex) {
		}
	}

	private void initialise() {
		table = new FlatTableVerticalFilter("Table junction splits");
		// Column paths name MySplit fields. "data.cycle" and "data.offset" reach into the matched
		// junction entry, and "data.getPhaseTimes" names a method on it. The widths sum to 1. The
		// fourth argument is true only for cycle and offset, the columns the class comment says
		// can be changed.
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Subarea"), "subarea", .25f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Split"), "split", .15f, false, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Cycle"), "data.cycle", .15f, true, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Offset"), "data.offset", .15f, true, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Phase times"), "data.getPhaseTimes", .3f, false, true, 2));
		table.initialise();
		// Editing is allowed here for all cases; whether cells can actually change follows
		// setEditable(editing) in reload.
		table.allowEditing(true);
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
	}

	/**
	 * One table row: the subarea identifier, the split number, and the matched junction entry
	 * whose fields the cycle, offset and phase-times columns show.
	 */
	public static class MySplit {
		public String subarea;
		public int split;
		public AreaConfigurationSubareaSplitJunction data;

		public MySplit(String subarea, int split, AreaConfigurationSubareaSplitJunction data) {
			this.subarea = subarea;
			this.split = split;
			this.data = data;
		}
	}
}
