/*
 * Shows the trolley lines of an area configuration as a read-only table on the left of a
 * horizontal split, with a detail panel for the selected line on the right. It fills in the table,
 * list and add/remove hooks of its trolley tab base class, which supplies the main table, the
 * configuration manager and the editing state. Selecting exactly one row shows that line in a
 * single detail panel that is reused for later selections, and any other selection clears it.
 * Adding appends a new line with the lowest unused number, and removing deletes the selected lines
 * from both the configuration list and the table.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.lines;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.RTZ32_Area_AbstractTrolleyTabPanel;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.ListSelectionModel;

public class RTZ32_Area_PanelConfigurationTrolleyLines extends RTZ32_Area_AbstractTrolleyTabPanel<RTZ32_AreaConfiguration_Trolley_Line> {

	private ArticFlatPanel panelRigt;
	private ArticFlatPanel panelLeft;

	public RTZ32_Area_PanelConfigurationTrolleyLines(AreaRTZConfigurationManager manager) {
		// The superclass constructor must provide the main table before initialise wraps it; the
		// selection listener reads panelRigt only when it fires, so it depends on initialise
		// having created that panel.
		super(manager);
		initialise();
	}

	@Override
	protected void initialiseTable() {
		// Most columns bind to a field of the line by property name; the six columns each take a
		// 0.15 width fraction.
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Line number"), "number", 0.15f, true, true,
				2));
		getMainTable().tableData.addTableColumn(
				TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "name", 0.15f, true, true, 2));
		getMainTable().tableData.addTableColumn(
				TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Direction 1"), "direction1", 0.15f, true, true,
						2));
		getMainTable().tableData.addTableColumn(
				TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Direction 2"), "direction2", 0.15f, true, true,
						2));
		// This column takes its value from getControllerName on this panel rather than from a
		// field, so every line shows an empty string here.
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Controller"),this, "getControllerName", 0.15f, false, true,
				2));
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number of detectors"), "detectorsNumber", 0.15f, true, true,
				2));
		// Columns must be added before the table is initialised; the sort column is then matched
		// by the translated header text.
		getMainTable().initialise();
		getMainTable().tableData.properties.sortNameColumn = Shared.getMessage("Line number");
		getMainTable().tableData.properties.sortAscendent = true;
		getMainTable().table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); // Multiple selection.
		getMainTable().setMinimumSize(new Dimension(0, 0));
		// The table is read-only; lines are edited in the detail panel instead.
		getMainTable().setEditable(false);
		getMainTable().allowEditing(false);

		getMainTable().addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection((objects) -> {
			// A null, empty or multi-row selection clears the detail area.
			if ((objects == null) || (objects.length == 0) || objects.length > 1) {
				panelRigt.removeAll();
			} else {
				// The first single selection builds the titled detail panel with the current
				// editing state; later selections find that panel in the component tree and reload
				// it with the new line, so only one instance exists.
				if (panelRigt.getComponentCount() == 0) {
					panelRigt.add(ArticSwingUtils.getPanelWithTitle(new RTZ32_Area_PanelConfigurationTrolleySelectedLine((RTZ32_AreaConfiguration_Trolley_Line) objects[0], getEditingState()),
							Shared.getMessage("Selected line")),
							BorderLayout.CENTER);
				} else {
					Optional<Component> c = ArticSwingUtils.getAllComponents(panelRigt)
							.stream()
							.filter((comp) -> comp instanceof RTZ32_Area_PanelConfigurationTrolleySelectedLine)
							.findAny();
					RTZ32_Area_PanelConfigurationTrolleySelectedLine tab = RTZ32_Area_PanelConfigurationTrolleySelectedLine.class.cast(c.get());
					tab.reload((RTZ32_AreaConfiguration_Trolley_Line) objects[0]);
				}
			}
			// Needed after components are added or removed so the split pane lays out and paints
			// the new content.
			panelRigt.revalidate();
			panelRigt.repaint();
		}));
	}

	private String getControllerName(Object line) {
		return "";
	}

	private void initialise() {
		panelLeft = ArticFlatPanel.getPanelWith(getMainTable());
		panelRigt = new ArticFlatPanel();

		// Shows the line selected in the table.
		panelRigt.setLayout(new BorderLayout());
		FlatSplitPane mainSplit = (FlatSplitPane) ArticSwingUtils.getHorizontalSplitPane(panelLeft,
				panelRigt);
		// Places the divider at half the width.
		mainSplit.setDividerLocation(0.5);
		this.setLayout(new BorderLayout());
		this.add(mainSplit, "Center");
		this.revalidate();
		this.repaint();
	}

	@Override
	protected Object addObject(ActionEvent evt) {
		RTZ32_AreaConfiguration_Trolley_Line line = new RTZ32_AreaConfiguration_Trolley_Line();
		// With existing numbers 1, 2 and 4 the new line gets 3 and is named "New Line (3)", with
		// the prefix translated.
		line.number = getNextAvailableNumber();
		line.name = Shared.getMessage("New Line") + " (%n)".replace("%n", String.valueOf(line.number));
		getListElements().add(line);
		// reload refreshes the table so the appended line appears.
		reload();
		return line;
	}

	private int getNextAvailableNumber() {
		int output = 1;
		List<Integer> lInt = new ArrayList<>();
		// Reads the numbers from the working configuration's trolley lines; with no lines the
		// result is 1.
		configurationManager.getWorkingConfiguration().trolley.lines.stream().forEach(line -> lInt.add(line.number));
		while (lInt.contains(output)) {
			output++;
		}
		return output;
	}

	@Override
	protected void removeObject(ActionEvent evt) {
		// Each selected line is removed from the configuration list and then from the table data,
		// so a repaint is enough and no reload is needed.
		Stream.of(getMainTable().getSelectedData()).forEach((object) -> getListElements().remove(object));
		Stream.of(getMainTable().getSelectedData()).forEach((object) -> getMainTable().tableData.removeData(object));
		getMainTable().repaint();
	}

	@Override
	protected String getObjectName() {
		return "line";
	}

	@Override
	protected Optional<String> getIconAdd() {
		return Optional.of("data/art.client/icons/24x24/add_trolley.png");
	}

	@Override
	protected Optional<String> getIconRemove() {
		return Optional.of("data/art.client/icons/24x24/remove_trolley.png");
	}

	@Override
	protected List<RTZ32_AreaConfiguration_Trolley_Line> getListElements() {
		// The returned list is the configuration's own list, so add and remove change the working
		// configuration directly.
		return getConfigurationTrolley().lines;
	}

	@Override
	public String getTabName() {
		return Shared.getMessage("Lines");
	}
}
