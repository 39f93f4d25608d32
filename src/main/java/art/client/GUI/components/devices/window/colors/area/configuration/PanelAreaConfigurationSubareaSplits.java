/*
 * Edits the splits of one subarea. A table lists the subarea's splits, and selecting one fills a
 * detail area with its number, its junctions and its measurement points. Junctions and measurement
 * points each appear as a pair of tables, with arrow buttons that move entries between the split
 * and the pool it may still draw from. Each detail widget registers callbacks in two shared lists:
 * one is fed the selected split (or null), the other the edit flag, so the split table and the
 * edit toggle drive every widget through them. The add and remove buttons sit in the parent
 * window's menu only while the panel is selected, and the starting edit mode is copied from the
 * enclosing PanelAreaConfiguration once a parent window exists.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationMeasurementPoint;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSubarea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSubareaSplit;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSubareaSplitJunction;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSubareaSplitMeasurementPoint;
import art.library.utils.resources.Resources;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class PanelAreaConfigurationSubareaSplits extends ArticFlatPanel {

	/**
	 * Source of the measurement points offered to a split and of the names shown for a split's
	 * points.
	 */
	AreaConfigurationArea areaConfiguration;
	/**
	 * Owns the split list being edited, the junction pool offered to each split and the plan
	 * timetables trimmed when a split is removed.
	 */
	AreaConfigurationSubarea subAreaConfiguration;

	/**
	 * Refresh callbacks added by the detail widgets, called in registration order with the
	 * selected split, or with null to empty them.
	 */
	private final List<Consumer<AreaConfigurationSubareaSplit>> reloadSplit = new ArrayList<>();
	/**
	 * Callbacks that switch each detail widget between read-only and editable.
	 */
	private final List<Consumer<Boolean>> edit = new ArrayList<>();

	private FlatButton buttonAddSplit;
	private FlatButton buttonRemoveSplit;
	/**
	 * Split the arrow buttons add to and remove from; it is set only through reload(split).
	 */
	private AreaConfigurationSubareaSplit selectedSplit = null;
	private FlatTableVerticalFilter tableSplits;
	/**
	 * Read by the arrow button handlers, which do nothing unless it is true.
	 */
	private boolean isEditing = false;

	public PanelAreaConfigurationSubareaSplits(
			AreaConfigurationArea areaConfiguration,
			AreaConfigurationSubarea subareaConfiguration
	) {
		super();
		this.areaConfiguration = areaConfiguration;
		subAreaConfiguration = subareaConfiguration;
		// Must run before edit(false), because edit touches both buttons and the callbacks
		// registered here.
		initialise();
		edit(false);
		// Off the event thread, wait until the panel is attached to a window, then return to the
		// event thread to read the enclosing configuration panel's edit mode. Until then the panel
		// stays read-only.
		CompletableFuture.runAsync(() -> {
			ArticSwingUtils.waitTo(() -> getParentWindow().isPresent());
			SwingUtilities.invokeLater(() -> {
				// get() throws NoSuchElementException if no ancestor is a PanelAreaConfiguration.
				PanelAreaConfiguration parent = (PanelAreaConfiguration) ArticSwingUtils.getParentComponents(this)
						.stream()
						.filter(PanelAreaConfiguration.class::isInstance)
						.findAny()
						.get();
				edit(parent.isEditing());
			});
		});
		reload();
	}

	@Override
	public void reload() {
		// Replaces the rows with the subarea's current split list and drops the table selection.
		tableSplits.tableData.setData(subAreaConfiguration.lsplit.toArray());
		tableSplits.clearSelection();
		tableSplits.repaint();
		// Pushes the previously selected split back into the detail widgets, so they keep showing
		// it even though the table selection was cleared.
		reload(selectedSplit);
	}

	private void reload(AreaConfigurationSubareaSplit split) {
		selectedSplit = split;
		// Each callback is wrapped in its own doTry call.
		reloadSplit.forEach(consumer -> ArticSwingUtils.doTry(true, () -> consumer.accept(split)));
	}

	@Override
	public void edit(boolean value) {
		isEditing = value;
		buttonAddSplit.setVisible(value);
		buttonRemoveSplit.setVisible(value);
		// Applies the flag to the split table, the number input and the junction and measurement
		// point tables through their registered callbacks.
		edit.forEach(consumer -> consumer.accept(value));
	}

	@Override
	public void selection() {
		// Re-applies the stored mode so the button visibility matches it while the buttons are
		// shown in the menu.
		edit(isEditing);
		Optional<ArticWindow> window = getParentWindow();
		if (window.isPresent()) {
			window.get().addButtonSeparator();
			window.get().addButtonMenu(buttonAddSplit);
			window.get().addButtonMenu(buttonRemoveSplit);
		}
	}

	@Override
	public void deselection() {
		Optional<ArticWindow> window = getParentWindow();
		if (window.isPresent()) {
			// Takes back the buttons that selection() added, so they do not stay in the window
			// menu after the panel loses focus.
			window.get().removeComponentMenu(buttonAddSplit);
			window.get().removeComponentMenu(buttonRemoveSplit);
		}
	}

	private void initialise() {
		buttonAddSplit = new FlatButton(Shared.getMessage("Add split"));
		buttonAddSplit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/add_junction.png"));
		buttonAddSplit.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonAddSplit.revalidate();
		buttonAddSplit.addActionListener(this::addSplit);
		buttonRemoveSplit = new FlatButton(Shared.getMessage("Remove split"));
		buttonRemoveSplit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/remove_junction.png"));
		buttonRemoveSplit.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonRemoveSplit.revalidate();
		buttonRemoveSplit.addActionListener(this::removeSplit);
		ArticFlatPanel main_panel = new ArticFlatPanel();
		tableSplits = new FlatTableVerticalFilter();
		tableSplits.tableData.addTableColumn(
				TableDataColumn.newTableDataColumnAlphanumeric(
						Shared.getMessage("Number"),
						"number",
						1.0f,
						true,
						true,
						2
				)
		);
		tableSplits.initialise();
		tableSplits.tableData.properties.sortAscendent = true;
		tableSplits.tableData.properties.sortNameColumn = Shared.getMessage("Number");
		tableSplits.setPreferredSize(new Dimension(0, 0));
		tableSplits.allowEditing(false);
		// The split table is locked with allowEditing(false) and then follows the edit mode
		// through this callback.
		edit.add(value -> tableSplits.setEditable(value));
		tableSplits.addFlatTableListener(
				ArticSwingUtils.getFlatTableListenerSelection(objects -> {
					// Only the first selected row drives the detail area. An empty selection
					// passes null, which empties every detail table.
					if (objects.length > 0) {
						reload((AreaConfigurationSubareaSplit) objects[0]);
					} else {
						reload(null);
					}
				})
		);
		ArticFlatPanel panelSplit = getPanelSplit();
		// Split table on top and the selected split's details below, with the divider at the
		// middle.
		FlatSplitPane splitPane = (FlatSplitPane) ArticSwingUtils.getVerticalSplitPane(tableSplits, panelSplit);
		splitPane.setDividerLocation(0.5);
		main_panel.setCenterComponent(splitPane);
		setCenterComponent(main_panel);
	}

	private ArticFlatPanel getPanelSplit() {
		ArticFlatPanel panel = new ArticFlatPanel();
		FlatTableInput tableInput = new FlatTableInput(200);
		tableInput.addTextField(Shared.getMessage("Number"), 24);
		reloadSplit.add(split -> {
			// Every field is blanked first, so a null split leaves the form empty rather than
			// showing the last split.
			tableInput.getComponentsNames().forEach(name -> tableInput.setValue(name, ""));
			if (split != null) {
				tableInput.setValue("Number", split.number);
				// Links the Number field to the split object and its number field, not only to its
				// current value.
				tableInput.setField("Number", split, "number");
			}
		});
		edit.add(tableInput::setEditable);
		FlatTabbedPane tabbedPane = new FlatTabbedPane();
		tabbedPane.allowTitleChange(false);
		ArticFlatPanel panelJunctions = getPanelJunctions();
		ArticFlatPanel panelMeasurementPoints = getPanelMeasurementPoints();
		tabbedPane.addTab(
				Shared.getMessage("Junctions"),
				panelJunctions
		);
		tabbedPane.addTab(
				Shared.getMessage("Measuring point values for plan selection"),
				panelMeasurementPoints
		);
		panel.setCenterComponent(ArticFlatPanel.getPanelWith(tabbedPane).withTopBorder());
		return panel;
	}

	private ArticFlatPanel getPanelJunctions() {
		FlatTableVerticalFilter tableAvailableJunctions = new FlatTableVerticalFilter();
		FlatTableVerticalFilter tableCurrentJunctions = new FlatTableVerticalFilter();
		ArticFlatPanel panel = new ArticFlatPanel();
		ArticFlatPanel panel_left = new ArticFlatPanel();
		tableCurrentJunctions.tableData.addTableColumn(
				TableDataColumn.newTableDataColumnAlphanumeric(
						Shared.getMessage("Junction"),
						"junction",
						0.4f,
						false,
						true,
						2
				)
		);
		// Cycle, structure, offset and phase times are per-junction values held on each
		// AreaConfigurationSubareaSplitJunction row.
		tableCurrentJunctions.tableData.addTableColumn(
				TableDataColumn.newTableDataColumnNumeric(
						Shared.getMessage("Cycle"),
						"cycle",
						0.1f,
						true,
						true,
						2
				)
		);
		tableCurrentJunctions.tableData.addTableColumn(
				TableDataColumn.newTableDataColumnNumeric(
						Shared.getMessage("Structure"),
						"structure",
						0.1f,
						true,
						true,
						2
				)
		);
		tableCurrentJunctions.tableData.addTableColumn(
				TableDataColumn.newTableDataColumnNumeric(
						Shared.getMessage("Offset"),
						"offset",
						0.1f,
						true,
						true,
						2
				)
		);
		TableDataColumn columnPhaseTimes = TableDataColumn.newTableDataColumnAlphanumeric(
				Shared.getMessage("Phase times"),
				"getPhaseTimes",
				0.1f,
				true,
				true,
				2
		);
		// The column reads through getPhaseTimes and writes through setPhaseTimes, because the
		// value is reached by methods rather than by one field.
		columnPhaseTimes.setField = "setPhaseTimes";
		tableCurrentJunctions.tableData.addTableColumn(columnPhaseTimes);
		tableCurrentJunctions.initialise();
		tableCurrentJunctions.tableData.properties.sortAscendent = true;
		tableCurrentJunctions.tableData.properties.sortNameColumn = Shared.getMessage("Junction");
		tableCurrentJunctions.setPreferredSize(new Dimension(0, 0));
		tableCurrentJunctions.allowEditing(false);
		// The left table holds the split's own junction entries, not the junction pool.
		reloadSplit.add(split -> tableCurrentJunctions.tableData.setData(split == null ? new Object[0] : split.ljunction.toArray()));
		edit.add(value -> tableCurrentJunctions.setEditable(value));
		ArticFlatPanel panelButtons = new ArticFlatPanel();
		FlatButton buttonAdd = new FlatButton();
		buttonAdd.setIcon(Resources.getResourceURL("data/art.client/icons/32x32/left-arrow.png"));
		buttonAdd.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonAdd.addActionListener(evt -> {
			// When no split is selected, the available table has been emptied by reload(null), so
			// this loop has nothing to move.
			if (!isEditing) {
				return;
			}
			for (Object obj : tableAvailableJunctions.getSelectedData()) {
				// Each chosen junction becomes a new split entry holding only its name (the
				// object's toString); the per-junction values start at the entry's defaults.
				AreaConfigurationSubareaSplitJunction splitJunction = new AreaConfigurationSubareaSplitJunction();
				splitJunction.junction = obj.toString();
				selectedSplit.ljunction.add(splitJunction);
				tableAvailableJunctions.tableData.removeData(obj);
				tableCurrentJunctions.tableData.addData(splitJunction);
				tableAvailableJunctions.repaint();
				tableCurrentJunctions.repaint();
			}
		});
		FlatButton buttonRemove = new FlatButton();
		buttonRemove.setIcon(Resources.getResourceURL("data/art.client/icons/32x32/right-arrow.png"));
		buttonRemove.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonRemove.addActionListener(evt -> {
			if (!isEditing) {
				return;
			}
			for (Object obj : tableCurrentJunctions.getSelectedData()) {
				// Removes the entry from the split itself, so the change is in the model and not
				// only in the table.
				selectedSplit.ljunction.remove(obj);
				tableCurrentJunctions.tableData.removeData(obj);
				// Puts back the device that the model's device list resolves from the entry's
				// junction name, rather than the original pool object.
				tableAvailableJunctions.tableData.addData(Shared.model.modelDevices.getDevice(
                        AreaConfigurationSubareaSplitJunction.class.cast(obj).junction
                ));
				tableAvailableJunctions.repaint();
				tableCurrentJunctions.repaint();
			}
		});
		panelButtons.setLayout(new GridLayout(2, 1));
		panelButtons.add(ArticFlatPanel.getPanelWith(buttonAdd).withBottomBorder());
		panelButtons.add(ArticFlatPanel.getPanelWith(buttonRemove).withTopBorder());
		panelButtons.setPreferredSize(new Dimension(45, 0));
		panel_left.setCenterComponent(ArticFlatPanel.getPanelWith(tableCurrentJunctions).withRightBorder());
		panel_left.setEastComponent(panelButtons.withLeftBorder());
		ArticFlatPanel panel_right = new ArticFlatPanel();
		tableAvailableJunctions.tableData.addTableColumn(
				TableDataColumn.newTableDataColumnAlphanumeric(
						Shared.getMessage("Junction"),
						"toString",
						0.4f,
						false,
						true,
						2
				)
		);
		tableAvailableJunctions.initialise();
		tableAvailableJunctions.tableData.properties.sortAscendent = true;
		tableAvailableJunctions.tableData.properties.sortNameColumn = Shared.getMessage("Junction");
		tableAvailableJunctions.setPreferredSize(new Dimension(0, 0));
		tableAvailableJunctions.allowEditing(false);
		reloadSplit.add((AreaConfigurationSubareaSplit split) -> {
			if (split == null) {
				tableAvailableJunctions.tableData.setData(new Object[0]);
				tableAvailableJunctions.repaint();
				return;
			}
			// The set holds the junction names already in the split, so each pool entry is
			// filtered out only when that split already uses it.
			Set<String> currentJunctions = split.ljunction.stream()
					.map(val -> val.junction)
					.collect(Collectors.toSet());
			// Example: subarea junctions A, B and C with a split holding B leaves A and C
			// available.
			tableAvailableJunctions.tableData.setData(
					subAreaConfiguration.ljunction.stream()
							.filter(val -> !currentJunctions.contains(val))
							.toArray()
			);
			tableAvailableJunctions.repaint();
		});
		panel_right.setCenterComponent(tableAvailableJunctions);
		panel.setLayout(new GridLayout(1, 2));
		panel.add(panel_left.withRightBorder());
		panel.add(panel_right.withLeftBorder());
		return panel;
	}

	private ArticFlatPanel getPanelMeasurementPoints() {
		FlatTableVerticalFilter tableAvailableMeasurementPoints = new FlatTableVerticalFilter();
		FlatTableVerticalFilter tableCurrentMeasurementPoints = new FlatTableVerticalFilter();
		ArticFlatPanel panel = new ArticFlatPanel();
		ArticFlatPanel panel_left = new ArticFlatPanel();
		tableCurrentMeasurementPoints.tableData.addTableColumn(
				TableDataColumn.newTableDataColumnAlphanumeric(
						Shared.getMessage("Measurement point"),
						this,
						"getMeasurementPoint",
						0.4f,
						false,
						true,
						2
				)
		);
		tableCurrentMeasurementPoints.tableData.addTableColumn(
				TableDataColumn.newTableDataColumnNumeric(
						Shared.getMessage("Intensity type"),
						"intensityType",
						0.3f,
						true,
						true,
						2
				)
		);
		tableCurrentMeasurementPoints.tableData.addTableColumn(
				TableDataColumn.newTableDataColumnNumeric(
						Shared.getMessage("Load type"),
						"loadType",
						0.3f,
						true,
						true,
						2
				)
		);
		tableCurrentMeasurementPoints.initialise();
		tableCurrentMeasurementPoints.tableData.properties.sortAscendent = true;
		tableCurrentMeasurementPoints.tableData.properties.sortNameColumn = Shared.getMessage("Measurement point");
		tableCurrentMeasurementPoints.setPreferredSize(new Dimension(0, 0));
		tableCurrentMeasurementPoints.allowEditing(false);
		// Shows the split's own measurement point entries, with their intensity and load types.
		reloadSplit.add((AreaConfigurationSubareaSplit split) -> tableCurrentMeasurementPoints.tableData.setData(split == null ? new Object[0] : split.lmeasurementPoint.toArray()));
		edit.add(value -> tableCurrentMeasurementPoints.setEditable(value));
		ArticFlatPanel panelButtons = new ArticFlatPanel();
		FlatButton buttonAdd = new FlatButton();
		buttonAdd.setIcon(Resources.getResourceURL("data/art.client/icons/32x32/left-arrow.png"));
		buttonAdd.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonAdd.addActionListener(evt -> {
			if (!isEditing) {
				return;
			}
			for (Object obj : tableAvailableMeasurementPoints.getSelectedData()) {
				AreaConfigurationSubareaSplitMeasurementPoint splitJunction = new AreaConfigurationSubareaSplitMeasurementPoint();
				// The entry stores only the area point's identifier; intensity and load type start
				// at the new entry's defaults.
				splitJunction.measurementPoint = AreaConfigurationMeasurementPoint.class.cast(obj).identifier;
				selectedSplit.lmeasurementPoint.add(splitJunction);
				tableAvailableMeasurementPoints.tableData.removeData(obj);
				tableCurrentMeasurementPoints.tableData.addData(splitJunction);
				tableAvailableMeasurementPoints.repaint();
				tableCurrentMeasurementPoints.repaint();
			}
		});
		FlatButton buttonRemove = new FlatButton();
		buttonRemove.setIcon(Resources.getResourceURL("data/art.client/icons/32x32/right-arrow.png"));
		buttonRemove.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonRemove.addActionListener(evt -> {
			if (!isEditing) {
				return;
			}
			for (Object obj : tableCurrentMeasurementPoints.getSelectedData()) {
				selectedSplit.lmeasurementPoint.remove(obj);
				tableCurrentMeasurementPoints.tableData.removeData(obj);
				// Returns the matching area point to the available table. If no area point has
				// that identifier, nothing is added back.
				areaConfiguration.lmeasurementPoint.stream()
						.filter(mp -> mp.identifier.equals(AreaConfigurationSubareaSplitMeasurementPoint.class.cast(obj).measurementPoint))
						.findAny()
						.ifPresent(tableAvailableMeasurementPoints.tableData::addData);
				tableAvailableMeasurementPoints.repaint();
				tableCurrentMeasurementPoints.repaint();
			}
		});
		panelButtons.setLayout(new GridLayout(2, 1));
		panelButtons.add(ArticFlatPanel.getPanelWith(buttonAdd).withBottomBorder());
		panelButtons.add(ArticFlatPanel.getPanelWith(buttonRemove).withTopBorder());
		panelButtons.setPreferredSize(new Dimension(45, 0));
		panel_left.setCenterComponent(ArticFlatPanel.getPanelWith(tableCurrentMeasurementPoints).withRightBorder());
		panel_left.setEastComponent(panelButtons.withLeftBorder());
		ArticFlatPanel panel_right = new ArticFlatPanel();
		tableAvailableMeasurementPoints.tableData.addTableColumn(
				TableDataColumn.newTableDataColumnAlphanumeric(
						Shared.getMessage("Measurement point"),
						"toString",
						1.0f,
						false,
						true,
						2
				)
		);
		tableAvailableMeasurementPoints.initialise();
		tableAvailableMeasurementPoints.tableData.properties.sortAscendent = true;
		tableAvailableMeasurementPoints.tableData.properties.sortNameColumn = Shared.getMessage("Measurement point");
		tableAvailableMeasurementPoints.setPreferredSize(new Dimension(0, 0));
		tableAvailableMeasurementPoints.allowEditing(false);
		reloadSplit.add((AreaConfigurationSubareaSplit split) -> {
			if (split == null) {
				tableAvailableMeasurementPoints.tableData.setData(new Object[0]);
				tableAvailableMeasurementPoints.repaint();
				return;
			}
			// Identifiers already used by the split; area points whose identifier is in this set
			// are hidden from the available table.
			Set<String> currentMPS = split.lmeasurementPoint.stream()
					.map(val -> val.measurementPoint)
					.collect(Collectors.toSet());
			// Example: area points P1, P2 and P3 with a split holding P2 leaves P1 and P3
			// available.
			tableAvailableMeasurementPoints.tableData.setData(
					areaConfiguration.lmeasurementPoint.stream()
							.filter(val -> !currentMPS.contains(val.identifier))
							.toArray()
			);
			tableAvailableMeasurementPoints.repaint();
		});
		panel_right.setCenterComponent(tableAvailableMeasurementPoints);
		panel.setLayout(new GridLayout(1, 2));
		panel.add(panel_left.withRightBorder());
		panel.add(panel_right.withLeftBorder());
		return panel;
	}

	private void addSplit(ActionEvent evt) {
		// The new split is appended to the subarea with its default number, which the user then
		// sets in the Number field.
		AreaConfigurationSubareaSplit split = new AreaConfigurationSubareaSplit();
		subAreaConfiguration.lsplit.add(split);
		tableSplits.tableData.addData(split);
		// Selects the new row and calls reload(split) directly, so the detail area shows the new
		// split at once.
		tableSplits.setSelectedObjects(new Object[]{split});
		tableSplits.repaint();
		reload(split);
	}

	private void removeSplit(ActionEvent evt) {
		// Several splits can be removed at once; each goes from both the model list and the table.
		for (Object obj : tableSplits.getSelectedData()) {
			subAreaConfiguration.lsplit.remove(obj);
			tableSplits.tableData.removeData(obj);
			// Also drops every plan timetable whose plan equals the removed split's number. For
			// example, removing split 3 drops the timetables with plan 3 and keeps the others.
			subAreaConfiguration.lplanTimetable = subAreaConfiguration.lplanTimetable.stream()
					.filter(timetable -> timetable.plan.intValue() != AreaConfigurationSubareaSplit.class.cast(obj).number)
					.collect(Collectors.toList());
		}
		// After removal nothing is selected, and reload(null) empties the detail area so it cannot
		// point at a removed split.
		tableSplits.clearSelection();
		tableSplits.repaint();
		reload(null);
	}

	// Called by name from the measurement point column
	@SuppressWarnings("unused")
    private String getMeasurementPoint(Object obj) {
		// Finds the area point whose identifier equals the entry's stored identifier and returns
		// its toString; get() throws NoSuchElementException when no area point matches.
		AreaConfigurationSubareaSplitMeasurementPoint measurementPoint = (AreaConfigurationSubareaSplitMeasurementPoint) obj;
		return areaConfiguration.lmeasurementPoint.stream()
				.filter(mp -> mp.identifier.equals(measurementPoint.measurementPoint))
				.findAny()
				.get()
				.toString();
	}

}
