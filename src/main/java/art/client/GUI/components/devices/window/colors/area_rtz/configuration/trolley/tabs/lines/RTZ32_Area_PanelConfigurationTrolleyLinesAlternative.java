/*
 * Swing panel for editing the trolley lines of an area configuration, with a table of lines on the
 * left and a detail editor on the right. Selecting a line rebuilds the right side: number and name
 * fields, plus two direction tabs, each with a name field, a picker that moves controllers between
 * current and available tables, and a logical-detector panel. Edits are written straight into the
 * line, direction and controller objects through field bindings and list reassignment. Edit-mode
 * changes and timer ticks reach the widgets of the shown line through two lists that are cleared
 * and refilled on each selection.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.lines;

import static javax.swing.SwingConstants.CENTER;
import static javax.swing.SwingConstants.LEFT;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.RTZ32_Area_AbstractTrolleyTabPanel;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.ListSelectionModel;

public class RTZ32_Area_PanelConfigurationTrolleyLinesAlternative extends RTZ32_Area_AbstractTrolleyTabPanel<RTZ32_AreaConfiguration_Trolley_Line> {

	private ArticFlatPanel panelRigt;
	private ArticFlatPanel panelLeft;

	/**
	 * Setters for the editable or enabled state of the widgets in the detail panel currently
	 * shown; editChild calls each of them with the new state.
	 */
	private final List<Consumer<Boolean>> lEditComponents = new ArrayList<Consumer<Boolean>>();

	/**
	 * Logical-detector panels of the current detail view, one per direction tab, that get timer
	 * ticks forwarded from timer().
	 */
	private final List<ArticFlatPanel> lTimerComponents = new ArrayList<ArticFlatPanel>();

	/**
	 * Set by the selection listener of whichever current-controllers table was clicked last, so
	 * both direction tabs share it; it is null unless exactly one row is selected.
	 */
	private RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller selectedController = null;

	public RTZ32_Area_PanelConfigurationTrolleyLinesAlternative(AreaRTZConfigurationManager configurationManager) {
		super(configurationManager);
		initialise();
	}

	@Override
	protected void initialiseTable() {
		// Plain columns read bean paths, so "direction1.name" resolves through the line's
		// direction object.
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), "number", 0.15f, false, true, LEFT));
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "name", 0.15f, false, true, LEFT));
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Direction 1"), "direction1.name", 0.15f, false, true, LEFT));
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Direction 2"), "direction2.name", 0.15f, false, true, LEFT));
		// Computed columns give this panel and a method name instead of a path, so renaming
		// getControllersNumber or getDetectorsNumber must be matched in these strings.
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Controllers number"), this, "getControllersNumber", 0.15f, false, true, LEFT));
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Detectors number"), this, "getDetectorsNumber", 0.15f, false, true, LEFT));
		getMainTable().initialise();
		// The default sort names a column by its translated title, so it has to use the same
		// Shared.getMessage key as the column it targets.
		getMainTable().tableData.properties.sortNameColumn = Shared.getMessage("Number");
		getMainTable().tableData.properties.sortAscendent = true;
		getMainTable().table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		getMainTable().setMinimumSize(new Dimension(0, 0));
		getMainTable().setEditable(false);
		getMainTable().allowEditing(false);
		// The lists are cleared before getPanelSelected repopulates them, so setters and timers
		// from the previously shown line are dropped; with several rows selected only the first
		// line gets a detail panel, and with none the right side stays empty.
		getMainTable().addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects -> {
			panelRigt.removeAll();
			lEditComponents.clear();
			lTimerComponents.clear();

			if (objects.length > 0) {
				panelRigt.add(ArticSwingUtils.getPanelWithTitle(getPanelSelected((RTZ32_AreaConfiguration_Trolley_Line) objects[0]), Shared.getMessage("Selected line")), BorderLayout.CENTER);
			}

			panelRigt.revalidate();
			panelRigt.repaint();
		}));
	}

	private void initialise() {
		panelLeft = ArticFlatPanel.getPanelWith(getMainTable());
		panelRigt = new ArticFlatPanel();
		panelRigt.setLayout(new BorderLayout());

		// The table sits on the left and the detail area on the right, with the divider placed at
		// half the width.
		FlatSplitPane mainSplit = (FlatSplitPane) ArticSwingUtils.getHorizontalSplitPane(panelLeft, panelRigt);
		mainSplit.setDividerLocation(.5);

		setLayout(new BorderLayout());
		add(mainSplit, BorderLayout.CENTER);

		revalidate();
		repaint();
	}

	@Override
	public void timer() {
		super.timer();
		// Forwards the tick to the detector panels of the shown line, after the base class has
		// handled its own.
		lTimerComponents.forEach(ArticFlatPanel::timer);
	}

	/**
	 * Counts distinct physical detectors across both directions, keyed by their string form. For
	 * example, detectors 3 and 5 in direction 1 and 5 and 7 in direction 2 give "3".
	 */
	private String getDetectorsNumber(Object obj) {

		RTZ32_AreaConfiguration_Trolley_Line line = (RTZ32_AreaConfiguration_Trolley_Line) obj;

		Set<String> detectors = new HashSet<String>();

		// Each direction has its own try, so a direction whose object or list is null adds nothing
		// while the other one is still counted.
		try {
			line.direction1.controllers
					.stream()
					.flatMap(ctr -> ctr.logicalDetectors.stream())
					.map(det -> String.valueOf(det.physicalDetector))
					.forEach(detectors::add);
		} catch (Exception e) {

		}

		try {
			line.direction2.controllers
					.stream()
					.flatMap(ctr -> ctr.logicalDetectors.stream())
					.map(det -> String.valueOf(det.physicalDetector))
					.forEach(detectors::add);
		} catch (Exception e) {

		}

		return String.valueOf(detectors.size());
	}

	/**
	 * Counts distinct controller identifiers across both directions. For example, A and B in
	 * direction 1 and B in direction 2 give "2", since B is counted once.
	 */
	private String getControllersNumber(Object obj) {

		RTZ32_AreaConfiguration_Trolley_Line line = (RTZ32_AreaConfiguration_Trolley_Line) obj;

		Set<String> controllers = new HashSet<String>();

		try {
			line.direction1.controllers.forEach(ctr -> controllers.add(ctr.controller));
		} catch (Exception e) {

		}

		try {
			line.direction2.controllers.forEach(ctr -> controllers.add(ctr.controller));
		} catch (Exception e) {

		}

		return String.valueOf(controllers.size());
	}

	/**
	 * Builds the detail editor for one line; the number and name fields are bound to the line with
	 * setField, so typing updates the model object directly.
	 */
	private ArticFlatPanel getPanelSelected(RTZ32_AreaConfiguration_Trolley_Line line) {
		ArticFlatPanel panel = new ArticFlatPanel();

		FlatTableInput tableInput = new FlatTableInput(200);
		tableInput.addNumericTextField(Shared.getMessage("Number"), 0d, 0d, 24);
		tableInput.addTextField(Shared.getMessage("Name"), 24);
		tableInput.addTextField(Shared.getMessage("Detectors number"), 24);
		tableInput.addTextField(Shared.getMessage("Controllers number"), 24);
		tableInput.setValue(Shared.getMessage("Number"), line.number);
		tableInput.setValue(Shared.getMessage("Name"), line.name);
		// The two counts are computed once when the panel is built, so they are not refreshed when
		// controllers are added or removed until the line is selected again.
		tableInput.setValue(Shared.getMessage("Detectors number"), getDetectorsNumber(line));
		tableInput.setValue(Shared.getMessage("Controllers number"), getControllersNumber(line));
		tableInput.setField(Shared.getMessage("Number"), line, "number");
		tableInput.setField(Shared.getMessage("Name"), line, "name");
		tableInput.setEditable(getEditingState());
		tableInput.revalidate();

		Component detectorsNumber = tableInput.getComponentValue(Shared.getMessage("Detectors number"));
		// The count fields are disabled because they are derived values and not bound to any
		// field.
		detectorsNumber.setEnabled(false);
		Component controllersNumber = tableInput.getComponentValue(Shared.getMessage("Controllers number"));
		controllersNumber.setEnabled(false);

		ArticFlatPanel panelDirections = new ArticFlatPanel();

		FlatTabbedPane tabbedPaneDirections = new FlatTabbedPane();

		// Missing directions are created here, mutating the line, so that each tab has an object
		// to bind and to hold its controllers list.
		if (line.direction1 == null) {
			line.direction1 = new RTZ32_AreaConfiguration_Trolley_Line_Direction();
		}

		if (line.direction2 == null) {
			line.direction2 = new RTZ32_AreaConfiguration_Trolley_Line_Direction();
		}

		tabbedPaneDirections.allowTitleChange(false);
		tabbedPaneDirections.addTab(Shared.getMessage("Direction 1"), getPanelDirection(line.direction1));
		tabbedPaneDirections.addTab(Shared.getMessage("Direction 2"), getPanelDirection(line.direction2));

		panelDirections.setCenterComponent(tabbedPaneDirections);

		panel.setNorthComponent(ArticFlatPanel.getPanelWith(tableInput.getScrollPane()).withBottomBorder());
		panel.setCenterComponent(panelDirections.withTopBorder());

		return panel;
	}

	private RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller getSelectedController() {
		return selectedController;
	}

	/**
	 * Builds one direction tab: a name field bound to the direction, the controller picker, and a
	 * logical-detector panel that the picker reloads on selection; the field and the panel are
	 * registered for edit-mode and timer updates.
	 */
	private ArticFlatPanel getPanelDirection(RTZ32_AreaConfiguration_Trolley_Line_Direction directionPanel) {
		ArticFlatPanel panel = new ArticFlatPanel();

		FlatTableInput tableInput = new FlatTableInput(200);
		tableInput.addTextField(Shared.getMessage("Name"));
		tableInput.setValue(Shared.getMessage("Name"), directionPanel.name);
		tableInput.setField(Shared.getMessage("Name"), directionPanel, "name");
		tableInput.setEditable(getEditingState());
		tableInput.revalidate();
		lEditComponents.add(value -> tableInput.setEditable(value));

		RTZ32_Area_PanelConfigurationTrolleyLinesLogicalDetector panelLogicalDetector =
				new RTZ32_Area_PanelConfigurationTrolleyLinesLogicalDetector(configurationManager);
		panelLogicalDetector.edit(getEditingState());
		// A preferred width of 0 leaves the width to the layout, while fixing the detector panel's
		// height at 350.
		panelLogicalDetector.setPreferredSize(new Dimension(0, 350));
		lEditComponents.add(panelLogicalDetector::edit);
		lTimerComponents.add(panelLogicalDetector);

		panel.setNorthComponent(ArticFlatPanel.getPanelWith(tableInput.getScrollPane()).withBottomBorder());
		panel.setCenterComponent(getPanelControllerTables(directionPanel, panelLogicalDetector).withTopAndBottomBorders());
		panel.setSouthComponent(panelLogicalDetector);

		return panel;
	}

	/**
	 * Builds the current/available controller picker for one direction, where the current table
	 * shows the direction's list in its own order and the available table shows eligible
	 * controllers not yet in it.
	 */
	public ArticFlatPanel getPanelControllerTables(RTZ32_AreaConfiguration_Trolley_Line_Direction directionPanel, RTZ32_Area_PanelConfigurationTrolleyLinesLogicalDetector panelLogicalDetector) {
		ArticFlatPanel panelTables = new ArticFlatPanel();
		FlatTable tableCurrent = new FlatTable(Shared.getMessage("Current controllers"));
		tableCurrent.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), this, "getControllerNumber", 0.3f, false, true, CENTER));
		tableCurrent.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Controller"), this, "getController", 0.7f, false, true, LEFT));
		tableCurrent.initialise();
		tableCurrent.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tableCurrent.setMinimumSize(new Dimension(0, 0));
		tableCurrent.setEditable(false);
		tableCurrent.allowEditing(false);
		// Header clicks are disabled so the current controllers keep their manual order
		Stream.of(tableCurrent.table.getTableHeader().getMouseListeners()).forEach(tableCurrent.table.getTableHeader()::removeMouseListener);
		tableCurrent.table.getTableHeader().setEnabled(false);
		// setData receives an array snapshot of the list, so every later change to the list is
		// followed by another setData call.
		tableCurrent.tableData.setData(directionPanel.controllers.toArray());
		// Exactly one selected row loads that controller into the detector panel; zero or several
		// rows reload it with null.
		tableCurrent.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(value -> {

			selectedController = null;

			if (value.length == 1) {
				selectedController = RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller.class.cast(value[0]);
			}

			panelLogicalDetector.reload(selectedController);
		}));

		// Identifiers already used by this direction only, so a controller used in the other
		// direction is still offered as available here.
		List<String> lCurrentControllers = directionPanel.controllers.stream()
				.map(ct -> ct.controller)
				.collect(Collectors.toList());

		FlatTable tableAvailable = new FlatTable(Shared.getMessage("Available controllers"));
		tableAvailable.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), this, "getControllerNumber", 0.3f, false, true, CENTER));
		tableAvailable.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Controller"), this, "getController", 0.7f, false, true, LEFT));
		tableAvailable.initialise();
		tableAvailable.tableData.properties.sortNameColumn = Shared.getMessage("Number");
		tableAvailable.tableData.properties.sortAscendent = true;
		tableAvailable.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tableAvailable.setMinimumSize(new Dimension(0, 0));
		tableAvailable.setEditable(false);
		tableAvailable.allowEditing(false);

		// Available entries are new wrapper objects holding only the identifier, built on each
		// panel build from RTZ32 controllers whose device information mode equals 2 and that are
		// not already current.
		List<RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller> lCtr =
				Shared.model.modelDevices
						.getDevices(RTZ32_Controller.class.getName())
						.stream()
						.map(RTZ32_Controller.class::cast)
						.filter(ctr -> ctr.getDeviceInformation().mode == 2)
						.filter(ctr -> !lCurrentControllers.contains(ctr.getIdentifier()))
						.map(controller -> {
							RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller ctrW =
									new RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller();
							ctrW.controller = controller.getIdentifier();
							return ctrW;
						})
						.collect(Collectors.toList());
		tableAvailable.tableData.setData(lCtr.toArray());

		FlatButton buttonUp = new FlatButton();
		buttonUp.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrow_up_1.png"));
		buttonUp.getLook().horizontalAlignment = CENTER;
		buttonUp.revalidate();
		// Moves each selected controller up by one. A row is skipped at the top or when the row
		// above is also selected, so a selected block stays together and one touching the top
		// stays put.
		buttonUp.addActionListener(evt -> {

			Object[] selectedData = tableCurrent.getSelectedData();

			if (selectedData.length > 0) {

				for (Object obj : selectedData) {

					// indexOf is read against the list as already changed by earlier moves in this
					// loop. For example, [A,B,C,D] with B and C selected becomes [B,A,C,D] and
					// then [B,C,A,D].
					int objIndex = directionPanel.controllers.indexOf(obj);

					if (objIndex > 0 && !Arrays.asList(selectedData).contains(directionPanel.controllers.get(objIndex - 1))) {

						directionPanel.controllers.remove(obj);
						directionPanel.controllers.add(objIndex - 1, RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller.class.cast(obj));
					}
				}

				// Reloading the data and then restoring the selection keeps the moved rows
				// selected, so repeated clicks keep moving the same controllers.
				tableCurrent.tableData.setData(directionPanel.controllers.toArray());
				tableCurrent.setSelectedObjects(selectedData);
				tableCurrent.repaint();
			}
		});
		buttonUp.setEnabled(getEditingState());

		FlatButton buttonDown = new FlatButton();
		buttonDown.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrow_down_1.png"));
		buttonDown.getLook().horizontalAlignment = CENTER;
		buttonDown.revalidate();
		// Mirrors the up move, but walks the selection from its end so lower rows move first and
		// make room for the ones above.
		buttonDown.addActionListener(evt -> {

			Object[] selectedData = tableCurrent.getSelectedData();

			if (selectedData.length > 0) {

				// For example, [A,B,C,D] with B and C selected first moves C to give [A,B,D,C],
				// then moves B to give [A,D,B,C].
				for (int i = selectedData.length - 1; i >= 0; i--) {
					Object obj = selectedData[i];

					int objIndex = directionPanel.controllers.indexOf(obj);

					if (objIndex < directionPanel.controllers.size() - 1 && !Arrays.asList(selectedData).contains(directionPanel.controllers.get(objIndex + 1))) {

						directionPanel.controllers.remove(obj);
						directionPanel.controllers.add(objIndex + 1, RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller.class.cast(obj));
					}
				}

				tableCurrent.tableData.setData(directionPanel.controllers.toArray());
				tableCurrent.setSelectedObjects(selectedData);
				tableCurrent.repaint();
			}
		});
		buttonDown.setEnabled(getEditingState());

		FlatButton buttonAdd = new FlatButton();
		buttonAdd.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/002-play-back-button-sing.png"));
		buttonAdd.getLook().horizontalAlignment = CENTER;
		buttonAdd.revalidate();
		// Moves the selected available rows into the current table. The selection is read twice
		// before clearSelection, because clearing first would leave nothing to move.
		buttonAdd.addActionListener(evt -> {
			Stream.of(tableAvailable.getSelectedData()).forEach(data -> tableCurrent.tableData.addData(data));
			Stream.of(tableAvailable.getSelectedData()).forEach(data -> tableAvailable.tableData.removeData(data));
			tableCurrent.repaint();
			tableAvailable.repaint();
			tableCurrent.clearSelection();
			tableAvailable.clearSelection();
			// The controllers list is replaced by a new list built from the current table's rows;
			// the up, down and selection code reads directionPanel.controllers on each use, so it
			// sees the new list.
			directionPanel.controllers = Stream.of(tableCurrent.getData())
					.map(RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller.class::cast)
					.collect(Collectors.toList());
		});
		buttonAdd.setEnabled(getEditingState());

		FlatButton buttonRemove = new FlatButton();
		buttonRemove.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/002-play-forward-button-sing.png"));
		buttonRemove.getLook().horizontalAlignment = CENTER;
		buttonRemove.revalidate();
		// Reverse of the add action: selected current rows go back to the available table and the
		// direction's list is rebuilt from what remains.
		buttonRemove.addActionListener(evt -> {
			Stream.of(tableCurrent.getSelectedData()).forEach(data -> tableAvailable.tableData.addData(data));
			Stream.of(tableCurrent.getSelectedData()).forEach(data -> tableCurrent.tableData.removeData(data));
			tableCurrent.repaint();
			tableAvailable.repaint();
			tableCurrent.clearSelection();
			tableAvailable.clearSelection();
			directionPanel.controllers = Stream.of(tableCurrent.getData())
					.map(RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller.class::cast)
					.collect(Collectors.toList());
		});
		buttonRemove.setEnabled(getEditingState());

		// Registered so that editChild enables or disables all four picker buttons together with
		// the rest of the editor.
		lEditComponents.add(value -> buttonUp.setEnabled(value));
		lEditComponents.add(value -> buttonDown.setEnabled(value));
		lEditComponents.add(value -> buttonRemove.setEnabled(value));
		lEditComponents.add(value -> buttonAdd.setEnabled(value));

		ArticFlatPanel panelTableWithButtons = new ArticFlatPanel();

		ArticFlatPanel panelButtons = new ArticFlatPanel();
		// Add sits above remove in a narrow 38-pixel column between the two tables, and the
		// up/down pair sits in a 38-pixel row under the current table.
		panelButtons.setLayout(new GridLayout(2, 1));
		panelButtons.add(ArticFlatPanel.getPanelWith(buttonAdd).withBottomBorder());
		panelButtons.add(ArticFlatPanel.getPanelWith(buttonRemove).withTopBorder());
		panelButtons.setPreferredSize(new Dimension(38, 0));

		ArticFlatPanel panel = new ArticFlatPanel();

		ArticFlatPanel panelSortButtons = new ArticFlatPanel();
		panelSortButtons.setLayout(new GridLayout(1, 2));
		panelSortButtons.add(ArticFlatPanel.getPanelWith(buttonUp).withRightBorder());
		panelSortButtons.add(ArticFlatPanel.getPanelWith(buttonDown).withLeftBorder());
		panelSortButtons.setPreferredSize(new Dimension(0, 38));

		panel.setCenterComponent(ArticFlatPanel.getPanelWith(tableCurrent).withBottomBorder());
		panel.setSouthComponent(panelSortButtons.withTopBorder());

		panelTableWithButtons.setCenterComponent(panel.withRightBorder());
		panelTableWithButtons.setEastComponent(panelButtons.withLeftBorder());

		// The two titled tables split the width equally: current controllers with their buttons on
		// the left, available controllers on the right.
		panelTables.setLayout(new GridLayout(1, 2));
		panelTables.add(ArticFlatPanel.getPanelWith(panelTableWithButtons).withRightBorder().getPanelWithTitle(Shared.getMessage("Current controllers")));
		panelTables.add(ArticFlatPanel.getPanelWith(tableAvailable).withLeftBorder().getPanelWithTitle(Shared.getMessage("Available controllers")));

		return panelTables;
	}

	/**
	 * Display text for a controller row is the device's toString, looked up from the shared device
	 * model by the stored identifier.
	 */
	private String getController(Object obj) {
		RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller controller =
				RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller.class.cast(obj);
		return Shared.model.modelDevices.getDevice(controller.controller).toString();
	}

	/**
	 * Reads the device number from the device information of the controller looked up by
	 * identifier; this feeds the numeric column that the available table sorts on.
	 */
	private int getControllerNumber(Object obj) {
		RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller controller =
				RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller.class.cast(obj);
		return ((DeviceInformation) Shared.model.modelDevices.getDevice(controller.controller).getDeviceInformation()).number;
	}

	@Override
	protected Object addObject(ActionEvent evt) {

		// Every new line starts with number 1 and a translated default name until the user edits
		// it in the detail panel.
		RTZ32_AreaConfiguration_Trolley_Line line = new RTZ32_AreaConfiguration_Trolley_Line();
		line.name = Shared.getMessage("New line");
		line.number = 1;

		// The line is added to the configuration's list and to the table as separate steps,
		// because the table holds its own data rather than viewing the list.
		getConfigurationTrolley().lines.add(line);
		getMainTable().tableData.addData(line);
		getMainTable().repaint();

		return line;
	}

	@Override
	protected void removeObject(ActionEvent evt) {
		// Selected lines are removed from the configuration list first and then from the table;
		// the selection is read again for the second pass.
		Stream.of(getMainTable().getSelectedData()).forEach(object -> getListElements().remove(object));
		Stream.of(getMainTable().getSelectedData()).forEach(object -> getMainTable().tableData.removeData(object));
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
		return getConfigurationTrolley().lines;
	}

	@Override
	public String getTabName() {
		return Shared.getMessage("Lines");
	}

	@Override
	protected void editChild(boolean value) {
		// Passes the new edit state to every registered setter, which covers only the widgets of
		// the line currently shown.
		lEditComponents.forEach(consumer -> consumer.accept(value));
	}
}
