/*
 * Shows and edits the logical detectors of one trolley line direction controller. A
 * single-selection table on the left lists the controller's logicalDetectors, and selecting a row
 * builds an input form for that detector on the right. The Add and Remove buttons change both the
 * controller's list and the table data. They are enabled only while editing and while a controller
 * is set through reload(controller). The first and third columns are bound to getPhysicalDetector
 * and getDetectorType, which resolve stored identifiers and type codes against the manager's
 * working configuration. The form's physical detector combo writes the chosen identifier and
 * location into the logical detector.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.lines;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Logical_Detector;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Physical_Detector;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime_Impulse_Trolley_Detector;
import art.library.utils.resources.Resources;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class RTZ32_Area_PanelConfigurationTrolleyLinesLogicalDetector extends ArticFlatPanel {

	private final AreaRTZConfigurationManager manager;
	/**
	 * Read when setting button state and when building a detector form, where it decides whether
	 * the form's fields can be edited.
	 */
	private boolean editing = false;

	private ArticFlatPanel panelSelectedLogicalDetector;
	/**
	 * Null means no controller is chosen: reload then empties the table, and the Add and Remove
	 * handlers would dereference it, so both buttons stay disabled while it is null.
	 */
	private RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller selectedController;

	private FlatTable tableLogicalDetectors;
	private FlatButton buttonAdd;
	private FlatButton buttonRemove;
	/**
	 * Reassigned every time a detector form is built, so it writes into the most recent form only;
	 * it stays null until the first form exists.
	 */
	private Consumer<String> updateLocation;


	public RTZ32_Area_PanelConfigurationTrolleyLinesLogicalDetector(AreaRTZConfigurationManager manager) {
		this.manager = manager;

		// initialise must run first because reload uses the table and the detail panel it creates.
		initialise();
		reload();
	}


	/**
	 * Stores the controller, sets the buttons from the current editing flag, then refills the
	 * table from the new controller.
	 */
	public void reload(RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller selectedController) {
		this.selectedController = selectedController;

		buttonAdd.setEnabled(editing && selectedController != null);
		buttonRemove.setEnabled(editing && selectedController != null);

		reload();
	}


	@Override
	public void edit(boolean value) {
		// Only the button state changes here; a detector form already on screen keeps the
		// editability it was built with until a row is selected again.
		this.editing = value;

		buttonAdd.setEnabled(value && selectedController != null);
		buttonRemove.setEnabled(value && selectedController != null);
	}


	@Override
	public void timer() {
		// Repainting on each tick re-runs the computed columns, so they follow later changes to
		// the working configuration.
		tableLogicalDetectors.repaint();
	}


	@Override
	public void reload() {
		// The detail form is emptied first so that a detector from the previous controller is not
		// left on screen.
		panelSelectedLogicalDetector.removeAll();
		panelSelectedLogicalDetector.repaint();

		if (selectedController == null) {
			tableLogicalDetectors.tableData.clearData();
		} else {
			// Locations are refreshed from the physical detectors before loading, so the Location
			// column shows current values.
			updateDetectorLocations(selectedController.logicalDetectors);
			tableLogicalDetectors.tableData.setData(selectedController.logicalDetectors.toArray());
		}

		tableLogicalDetectors.clearSelection();
		tableLogicalDetectors.repaint();
	}


	public void initialise() {

		// The split pane starts with two placeholder panels that are replaced by the table panel
		// and the detail panel further down.
		FlatSplitPane splitPane = (FlatSplitPane) ArticSwingUtils.getHorizontalSplitPane(new ArticFlatPanel(), new ArticFlatPanel());

		ArticFlatPanel panelTableLogicalDetectors = new ArticFlatPanel();
		tableLogicalDetectors = new FlatTable();
		// Physical detector and Detector type are computed through methods of this class, while
		// Location and Annotations read the detector's location and description fields.
		tableLogicalDetectors.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Physical detector"), this, "getPhysicalDetector", 0.3f, false, true, 2));
		tableLogicalDetectors.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Location"), "location", 0.3f, false, true, 2));
		tableLogicalDetectors.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Detector type"), this, "getDetectorType", 0.3f, false, true, 2));
		tableLogicalDetectors.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Annotations"), "description", 0.3f, false, true, 2));
		tableLogicalDetectors.initialise();
		tableLogicalDetectors.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableLogicalDetectors.setMinimumSize(new Dimension(0, 0));
		tableLogicalDetectors.setEditable(false);
		tableLogicalDetectors.allowEditing(false);
		// Removing the header's mouse listeners and disabling it means clicks on the column
		// headers have no effect.
		Stream.of(tableLogicalDetectors.table.getTableHeader().getMouseListeners()).forEach(tableLogicalDetectors.table.getTableHeader()::removeMouseListener);
		tableLogicalDetectors.table.getTableHeader().setEnabled(false);
		// The form is rebuilt from the first selected object; an empty selection leaves the right
		// side blank.
		tableLogicalDetectors.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(value -> {
			panelSelectedLogicalDetector.removeAll();
			panelSelectedLogicalDetector.revalidate();

			if (value.length > 0) {
				panelSelectedLogicalDetector.setCenterComponent(getPanelLogicalDetectorSelected((RTZ32_AreaConfiguration_Logical_Detector) value[0]));
			}
			panelSelectedLogicalDetector.revalidate();
			panelSelectedLogicalDetector.repaint();
			splitPane.revalidate();
			splitPane.repaint();
		}));

		ArticFlatPanel panelButtons = new ArticFlatPanel();
		{
			buttonAdd = new FlatButton(Shared.getMessage("&Add"));
			buttonAdd.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/plus-button.png"));
			buttonAdd.getLook().horizontalAlignment = SwingConstants.CENTER;
			buttonAdd.revalidate();
			buttonAdd.addActionListener(evt -> {
				// The new detector is appended to the model and the table, selected, and then the
				// listeners are called directly with it so its form opens straight away.
				RTZ32_AreaConfiguration_Logical_Detector logicalDetector = new RTZ32_AreaConfiguration_Logical_Detector();
				selectedController.logicalDetectors.add(logicalDetector);
				tableLogicalDetectors.tableData.addData(logicalDetector);
				tableLogicalDetectors.setSelectedObjects(new Object[] {logicalDetector});
				tableLogicalDetectors.listFlatTableListener.forEach(l -> l.selection(new Object[] {logicalDetector}));
			});

			buttonRemove = new FlatButton(Shared.getMessage("&Remove"));
			buttonRemove.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-garbage-bin.png"));
			buttonRemove.getLook().horizontalAlignment = SwingConstants.CENTER;
			buttonRemove.revalidate();
			buttonRemove.addActionListener(evt -> {
				// Selected rows are removed from the controller's list first and then from the
				// table data.
				Stream.of(tableLogicalDetectors.getSelectedData()).forEach(selectedController.logicalDetectors::remove);
				Stream.of(tableLogicalDetectors.getSelectedData()).forEach(tableLogicalDetectors.tableData::removeData);
				tableLogicalDetectors.repaint();
			});

			panelButtons.setLayout(new GridLayout(1, 2));
			panelButtons.add(ArticFlatPanel.getPanelWith(buttonAdd).withRightBorder());
			panelButtons.add(ArticFlatPanel.getPanelWith(buttonRemove).withLeftBorder());
			panelButtons.setPreferredSize(new Dimension(0, 38));
		}

		panelTableLogicalDetectors.setCenterComponent(ArticFlatPanel.getPanelWith(tableLogicalDetectors).withBottomBorder());
		panelTableLogicalDetectors.setSouthComponent(panelButtons.withTopBorder());

		panelSelectedLogicalDetector = new ArticFlatPanel();

		splitPane.setLeftComponent(panelTableLogicalDetectors);
		splitPane.setRightComponent(panelSelectedLogicalDetector);

		setCenterComponent(ArticFlatPanel.getPanelWith(splitPane).getPanelWithTitle(Shared.getMessage("Logical detectors")));
	}


	/**
	 * Returns "" when no physical detector is assigned or none matches; otherwise the matching
	 * detector's number. Example: identifier 12 matching a physical detector numbered 3 gives "3".
	 */
	private String getPhysicalDetector(Object obj) {
		RTZ32_AreaConfiguration_Logical_Detector det = RTZ32_AreaConfiguration_Logical_Detector.class.cast(obj);
		if (det.physicalDetector == null)
			return "";
		return manager.getWorkingConfiguration().trolley.physicalDetectors.stream()
				.filter(val -> det.physicalDetector.longValue() == val.identifier.longValue()).findAny()
				.map(val -> String.valueOf(((RTZ32_AreaConfiguration_Physical_Detector) val).number)).orElse("");
	}


	/**
	 * Turns the stored type code into its display name.
	 */
	private String getDetectorType(Object obj) {
		RTZ32_AreaConfiguration_Logical_Detector det = RTZ32_AreaConfiguration_Logical_Detector.class.cast(obj);
		return RTZ32_Realtime_Impulse_Trolley_Detector.getName(det.detectorType);
	}


	/**
	 * Builds the edit form for one logical detector, with two combos and two text rows, and binds
	 * its inputs to that detector's fields.
	 */
	public ArticFlatPanel getPanelLogicalDetectorSelected(RTZ32_AreaConfiguration_Logical_Detector logicalDetector) {
		ArticFlatPanel panelLogicalDetectorSelected = new ArticFlatPanel();

		FlatComboBox comboPhysicalDetector = new FlatComboBox();
		// The blank entry stands for "no physical detector"; choosing it clears the assignment.
		comboPhysicalDetector.addItem(" ");
		
		try {
			// Offers the detector's own physical detector plus those not yet used by any logical
			// detector of the controller. Example: if the controller's detectors use 5 and 7 and
			// this one uses 5, every detector except 7 is listed. An exception leaves only the
			// blank entry.
			comboPhysicalDetector.addItems(manager.getWorkingConfiguration().trolley.physicalDetectors.stream()
					.filter(val -> (logicalDetector.physicalDetector != null && val.identifier.longValue() == logicalDetector.physicalDetector.longValue()) || !isRepeated(val)).toArray());
		} catch (Exception e1) {}
		
		// Preselects the item whose identifier matches; the blank String entry is skipped.
		if (logicalDetector.physicalDetector != null) {
			for (Object obj : comboPhysicalDetector.listItems) {
				if (obj instanceof String)
					continue;
				if (logicalDetector.physicalDetector == null
						|| RTZ32_AreaConfiguration_Physical_Detector.class.cast(obj).identifier.longValue() != logicalDetector.physicalDetector.longValue())
					continue;
				comboPhysicalDetector.setSelectedItem(obj);
			}
		}
		// Added after the preselection, so setting the initial item does not write back into the
		// detector.
		comboPhysicalDetector.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (!(e.getItem() instanceof String)) {
						RTZ32_AreaConfiguration_Physical_Detector detector = (RTZ32_AreaConfiguration_Physical_Detector) e.getItem();
						logicalDetector.physicalDetector = detector.identifier;
						logicalDetector.location = detector.location;
						// The new location is pushed to the form's read-only Location row.
						// Choosing the blank entry clears only the identifier and leaves the
						// location as it was.
						updateLocation.accept(logicalDetector.location);
					} else {
						logicalDetector.physicalDetector = null;
					}
				}
			}
		});

		FlatComboBox comboDetectorType = new FlatComboBox();
		comboDetectorType.addItem(" ");
		// Names for type codes 0 to 6, after the blank entry.
		comboDetectorType.addItems(Stream.iterate(0, it -> ++it).limit(7).map(val -> Byte.valueOf(String.valueOf(val))).map(RTZ32_Realtime_Impulse_Trolley_Detector::getName).toArray());

		// -1 means no type is set. Any other code is matched to a combo item by name.
		if (logicalDetector.detectorType != -1) {
			for (Object obj : comboDetectorType.listItems) {
				if (String.class.cast(obj).equals(RTZ32_Realtime_Impulse_Trolley_Detector.getName(logicalDetector.detectorType))) {
					comboDetectorType.setSelectedItem(obj);
				}
			}
		}

		comboDetectorType.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					String detectorType = (String) e.getItem();
					if (!" ".equals(detectorType)) {
						// Reverse lookup from name to code over 0 to 6; the first code with that
						// name wins.
						for (byte i = 0; i < 7; i++) {
							if (RTZ32_Realtime_Impulse_Trolley_Detector.getName(i).equals(detectorType)) {
								logicalDetector.detectorType = i;
								return;
							}
						}
					} else {
						logicalDetector.detectorType = -1;
					}
				}
			}

		});

		// Location is disabled because it comes from the chosen physical detector. The two
		// setField calls bind the text rows to the detector's location and description.
		FlatTableInput tableInput = new FlatTableInput(150);
		tableInput.addComponent(Shared.getMessage("Physical detector"), comboPhysicalDetector, 24);
		tableInput.addTextField(Shared.getMessage("Location"), 24);
		tableInput.addComponent(Shared.getMessage("Detector type"), comboDetectorType, 24);
		tableInput.addTextField(Shared.getMessage("Annotations"), 24);
		tableInput.setEditable(editing);
		tableInput.revalidate();
		tableInput.getComponentValue(Shared.getMessage("Location")).setEnabled(false);
		tableInput.setValue(Shared.getMessage("Annotations"), logicalDetector.description);
		tableInput.setValue(Shared.getMessage("Location"), logicalDetector.location);
		updateLocation = value -> tableInput.setValue(Shared.getMessage("Location"), value);
		tableInput.setField(Shared.getMessage("Location"), logicalDetector, "location");
		tableInput.setField(Shared.getMessage("Annotations"), logicalDetector, "description");

		panelLogicalDetectorSelected.setCenterComponent(tableInput.getScrollPane());

		return panelLogicalDetectorSelected.getPanelWithTitle(Shared.getMessage("Selected detector"));
	}


	/**
	 * Identifiers are compared as strings, so a null identifier becomes "null". Needs
	 * selectedController to be non-null.
	 */
	public boolean isRepeated(RTZ32_AreaConfiguration_Physical_Detector detector) {
		return selectedController.logicalDetectors.stream().map(val -> String.valueOf(val.physicalDetector)).collect(Collectors.toList()).contains(String.valueOf(detector.identifier));
	}


	private void updateDetectorLocations(List<RTZ32_AreaConfiguration_Logical_Detector> logicalDetectors) {
		// Scans every physical detector for each logical detector and copies the location of the
		// one whose identifier matches.
		logicalDetectors.forEach(lDetector -> manager.getWorkingConfiguration().trolley.physicalDetectors.forEach(pDetector -> {
			// Logical detectors without an assigned physical detector keep their location
			if (lDetector.physicalDetector != null && pDetector.identifier.longValue() == lDetector.physicalDetector.longValue()) {
				lDetector.location = pDetector.location;
			}
		}));
	}

}
