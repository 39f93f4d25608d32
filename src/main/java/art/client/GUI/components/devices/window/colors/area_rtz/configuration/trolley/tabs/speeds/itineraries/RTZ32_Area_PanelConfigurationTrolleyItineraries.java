/*
 * Edits the trolley itineraries of an RTZ32 area configuration: a read-only table on the left
 * lists them, and selecting a row rebuilds the right side as an editor for that itinerary. The
 * editor writes straight into the itinerary object: number and name are bound fields, and three
 * chained combos narrow the choice. Choosing a line refills the directions, and choosing a
 * direction refills the start and end controller combos with that direction's controllers. The
 * combo fields are recreated on every rebuild, so the reload helpers always act on the most
 * recently built editor.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.speeds.itineraries;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.RTZ32_Area_AbstractTrolleyTabPanel;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.combobox.FlatComboBoxItemRenderer;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Itinerary;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Concrete itinerary tab; the base class supplies the main table, the editing state and the
 * add/remove hooks overridden below.
 */
public class RTZ32_Area_PanelConfigurationTrolleyItineraries extends RTZ32_Area_AbstractTrolleyTabPanel<RTZ32_AreaConfiguration_Trolley_Itinerary> {
	/**
	 * Emptied and refilled with a fresh editor on each table selection.
	 */
	private ArticFlatPanel panelRigt;
	private ArticFlatPanel panelLeft;
	/**
	 * Reassigned by each getPanelSelected call and read by the reload helpers, so they belong to
	 * the last editor built.
	 */
	private FlatComboBox comboLines;
	private FlatComboBox comboDirections;
	private FlatComboBox comboControllerStart;
	private FlatComboBox comboControllerEnd;
	/**
	 * True only while getPanelSelected builds the editor; the controller combo listeners ignore
	 * events while it is set, so filling and preselecting them does not write back into the
	 * itinerary or reload the nested panel.
	 */
	private boolean creatingPanel;

	public RTZ32_Area_PanelConfigurationTrolleyItineraries(AreaRTZConfigurationManager configurationManager) {
		super(configurationManager);

		// panelRigt is created here; the selection listener added in initialiseTable touches it
		// only when a row is selected.
		initialise();
	}

	@Override
	protected void initialiseTable() {
		// Number, name and direction are read from itinerary fields by name. Line and the
		// controllers go through the private getters of this class, which are named as strings, so
		// renaming them breaks those columns.
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), "number", 0.15f, false, true, 2));
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "name", 0.15f, false, true, 2));
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Line"), this, "getLine", 0.15f, false, true, 2));
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Direction"), "direction", 0.15f, false, true, 2));
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Start controller"), this, "getControllerStart", 0.15f, false, true, 2));
		getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("End controller"), this, "getControllerEnd", 0.15f, false, true, 2));

		getMainTable().initialise();
		// Default sort is ascending by the Number column, set after the table is initialised.
		getMainTable().tableData.properties.sortNameColumn = Shared.getMessage("Number");
		getMainTable().tableData.properties.sortAscendent = true;
		getMainTable().table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		getMainTable().setMinimumSize(new Dimension(0, 0));
		// The table is view-only; all editing happens in the right-hand editor.
		getMainTable().setEditable(false);
		getMainTable().allowEditing(false);

		// With several rows selected, only the first selected object is edited.
		getMainTable().addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(os -> {
			panelRigt.removeAll();
			panelRigt.add(ArticSwingUtils.getPanelWithTitle(getPanelSelected((RTZ32_AreaConfiguration_Trolley_Itinerary) os[0]), Shared.getMessage("Selected itinerary")), BorderLayout.CENTER);
			panelRigt.revalidate();
			panelRigt.repaint();
		}));
	}

	/**
	 * Resolves the itinerary's line number to a line name using the area's device configuration,
	 * whereas the editor combos read the working configuration. Any failure, such as a null line
	 * number, null lists or no matching line making get() throw, shows an empty cell.
	 */
	private String getLine(Object object) {
		RTZ32_AreaConfiguration_Trolley_Itinerary itinerary = RTZ32_AreaConfiguration_Trolley_Itinerary.class.cast(object);

		RTZ32_Area rtz = configurationManager.getArea();
		try {
			return rtz.getDeviceConfiguration().trolley.lines.stream().filter(l -> l.number.intValue() == itinerary.line.intValue()).findAny().get().name;
		}
		catch (Exception e) {
			return "";
		}
	}

	/**
	 * Renders the start controller as its device number padded to four digits, then the device's
	 * toString; device number 7 gives "0007 " followed by the name. An unknown or null controller
	 * id ends in an exception and an empty cell.
	 */
	private String getControllerStart(Object object) {
		RTZ32_AreaConfiguration_Trolley_Itinerary itinerary = RTZ32_AreaConfiguration_Trolley_Itinerary.class.cast(object);

		try {
			return String.format("%1$04d", ((DeviceInformation) Shared.model.modelDevices.getDevice(itinerary.controllerStart).getDeviceInformation()).number) + " " + Shared.model.modelDevices.getDevice(itinerary.controllerStart).toString();
		}
		catch (Exception e) {
			return "";
		}
	}

	/**
	 * Same format and fallback as getControllerStart, for the end controller.
	 */
	private String getControllerEnd(Object object) {
		RTZ32_AreaConfiguration_Trolley_Itinerary itinerary = RTZ32_AreaConfiguration_Trolley_Itinerary.class.cast(object);

		try {
			return String.format("%1$04d", ((DeviceInformation) Shared.model.modelDevices.getDevice(itinerary.controllerEnd).getDeviceInformation()).number) + " " + Shared.model.modelDevices.getDevice(itinerary.controllerEnd).toString();
		}
		catch (Exception e) {
			return "";
		}
	}

	private void initialise() {
		// Table on the left, an empty BorderLayout panel on the right for the editor, split at
		// half width.
		panelLeft = ArticFlatPanel.getPanelWith(getMainTable());

		panelRigt = new ArticFlatPanel();
		panelRigt.setLayout(new BorderLayout());

		FlatSplitPane mainSplit = (FlatSplitPane) ArticSwingUtils.getHorizontalSplitPane(panelLeft, panelRigt);
		mainSplit.setDividerLocation(0.5);

		setLayout(new BorderLayout());
		add(mainSplit, BorderLayout.CENTER);

		revalidate();
		repaint();
	}

	/**
	 * Deep-copies each controller through Serialization.clone and casts it back, giving a list
	 * independent of the originals.
	 */
	private List<RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller> getControllersClone(List<RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller> controllers) {
		return controllers.stream().map(Serialization::clone).map(RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller.class::cast).collect(Collectors.toList());
	}

	/**
	 * Matches the direction combo's text against the selected line's direction1 name, then
	 * direction2, so if both names are equal direction1 wins. Returns null when no line is
	 * selected, when the blank " " entry or nothing is chosen, or when neither name matches.
	 */
	private RTZ32_AreaConfiguration_Trolley_Line_Direction getSelectedDirection() {
		RTZ32_AreaConfiguration_Trolley_Line line = getSelectedLine();
		if (line != null) {
			String direction = (String) comboDirections.getSelectedItem();
			if (direction != null) {
				if (direction.equals(line.direction1.name)) {
					return line.direction1;
				}
				else if (direction.equals(line.direction2.name)) {
					return line.direction2;
				}
			}
		}

		return null;
	}

	/**
	 * The leading "" placeholder is a String, so choosing it yields null.
	 */
	private RTZ32_AreaConfiguration_Trolley_Line getSelectedLine() {
		Object obj = comboLines.getSelectedItem();
		if (obj instanceof RTZ32_AreaConfiguration_Trolley_Line) {
			return RTZ32_AreaConfiguration_Trolley_Line.class.cast(obj);
		}
		return null;
	}

	/**
	 * Combo entry that displays a controller as "0007 name" while keeping its id for
	 * getController; toString looks the device up each time it is rendered.
	 */
	private class MyComboController {
		private final RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller controller;

		public MyComboController(RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller controller) {
			this.controller = controller;
		}

		public String getController() {
			return controller.controller;
		}

		@Override
		public String toString() {
			return String.format("%1$04d", ((DeviceInformation) Shared.model.modelDevices.getDevice(controller.controller).getDeviceInformation()).number) + " " + Shared.model.modelDevices.getDevice(controller.controller).toString();
		}
	}

	private void reloadComboControllerStart(RTZ32_AreaConfiguration_Trolley_Itinerary itinerary) {
		// The line listener can fire during the first editor build before the controller combos
		// are created further down getPanelSelected, so a null combo is skipped.
		if (comboControllerStart == null) {
			return;
		}

		RTZ32_AreaConfiguration_Trolley_Line_Direction direction = getSelectedDirection();

		// Rebuilt from scratch: a blank " " entry first, then one entry per controller of the
		// currently selected direction, or only the blank when there is none.
		comboControllerStart.removeAllItems();
		comboControllerStart.addItem(" ");
		if (direction != null) {
			comboControllerStart.addItems(direction.controllers.stream().map(c -> new MyComboController(c)).toArray());
		}

		// Select controller
		if (itinerary.controllerStart != null) {
			// Reselects the entry whose id equals the stored start controller; the String
			// placeholder is skipped. If the id is not among this direction's controllers, the
			// combo keeps whatever selection it has after refilling.
			for (Object object : comboControllerStart.listItems) {
				if (object instanceof String) {
					continue;
				}
				if (MyComboController.class.cast(object).getController().equals(itinerary.controllerStart)) {
					comboControllerStart.setSelectedItem(object);
				}
			}
		}
	}

	/**
	 * Same refill and reselection as reloadComboControllerStart, for the end controller.
	 */
	private void reloadComboControllerEnd(RTZ32_AreaConfiguration_Trolley_Itinerary itinerary) {
		if (comboControllerEnd == null) {
			return;
		}

		RTZ32_AreaConfiguration_Trolley_Line_Direction direction = getSelectedDirection();

		comboControllerEnd.removeAllItems();
		comboControllerEnd.addItem(" ");
		if (direction != null) {
			comboControllerEnd.addItems(direction.controllers.stream().map(c -> new MyComboController(c)).toArray());
		}

		if (itinerary.controllerEnd != null) {
			for (Object object : comboControllerEnd.listItems) {
				if (object instanceof String) {
					continue;
				}
				if (MyComboController.class.cast(object).getController().equals(itinerary.controllerEnd)) {
					comboControllerEnd.setSelectedItem(object);
				}
			}
		}
	}

	private ArticFlatPanel getPanelSelected(RTZ32_AreaConfiguration_Trolley_Itinerary itinerary) {
		// Set before any combo is filled; cleared only at the end of this method.
		creatingPanel = true;

		RTZ32_Area_PanelConfigurationTrolleyItinerarySelected panelSelected = new RTZ32_Area_PanelConfigurationTrolleyItinerarySelected(configurationManager, itinerary);

		comboDirections = new FlatComboBox();
		comboDirections.addItem(" ");
		if (itinerary.line != null) {
			// Initial direction choices come from the itinerary's line in the working
			// configuration; without a line or a match, only the blank entry exists.
			Optional<RTZ32_AreaConfiguration_Trolley_Line> line = configurationManager.getWorkingConfiguration().trolley.lines.stream().filter(l -> l.number.intValue() == itinerary.line.intValue()).findAny();
			if (line.isPresent()) {
				comboDirections.addItem(line.get().direction1.name);
				comboDirections.addItem(line.get().direction2.name);
			}
		}
		comboDirections.setSelectedIndex(0);

		// Preselects the stored direction before the listener is attached, so nothing is written
		// back. A null direction leaves the blank at index 0; the cast holds because only strings
		// are added.
		for (Object object : comboDirections.listItems) {
			if (String.class.cast(object).equals(itinerary.direction)) {
				comboDirections.setSelectedItem(object);
			}
		}

		comboDirections.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Selecting the blank stores " " as the direction. The nested panel reloads with
				// the itinerary only if its line still exists, otherwise with null.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					itinerary.direction = (String) comboDirections.getSelectedItem();

					Optional<RTZ32_AreaConfiguration_Trolley_Line> line = configurationManager.getWorkingConfiguration().trolley.lines.stream().filter(l -> itinerary.line != null && l.number.intValue() == itinerary.line.intValue()).findAny();
					if (line.isPresent()) {
						panelSelected.reload(itinerary);
					}
					else {
						panelSelected.reload(null);
					}
				}
				else {
					// A deselect event clears the nested panel; the matching select event that
					// follows reloads it again.
					panelSelected.reload(null);
				}
				// Reload combo start/end
				reloadComboControllerStart(itinerary);
				reloadComboControllerEnd(itinerary);
			}
		});

		comboLines = new FlatComboBox();

		// Creates an empty trolley section and line list when absent, so the line combo below can
		// be filled.
		if (configurationManager.getWorkingConfiguration().trolley == null) {
			configurationManager.getWorkingConfiguration().trolley = new RTZ32_AreaConfiguration_Trolley();
		}
		if (configurationManager.getWorkingConfiguration().trolley.lines == null) {
			configurationManager.getWorkingConfiguration().trolley.lines = new ArrayList<>();
		}

		// Blank placeholder; the renderer shows it as empty text and each line by its name.
		comboLines.addItem("");
		comboLines.addItems(configurationManager.getWorkingConfiguration().trolley.lines.toArray());

		comboLines.setRenderer(new FlatComboBoxItemRenderer() {
			@Override
			public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				if (value instanceof String) {
					return super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
				}
				final RTZ32_AreaConfiguration_Trolley_Line line = RTZ32_AreaConfiguration_Trolley_Line.class.cast(value);
				return super.getListCellRendererComponent(list, line.name, index, isSelected, cellHasFocus);
			}
		});

		comboLines.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					Integer selectedNumber = e.getItem() instanceof RTZ32_AreaConfiguration_Trolley_Line ? ((RTZ32_AreaConfiguration_Trolley_Line) e.getItem()).number : null;
					if (selectedNumber == null ? itinerary.line != null : (itinerary.line == null || itinerary.line.intValue() != selectedNumber.intValue())) {
						itinerary.line = selectedNumber;

						// Direction choices are rebuilt for the new line, skipping missing
						// directions or names, and the stored direction is cleared because it
						// belonged to the old line. Controller ids on the itinerary are not
						// cleared here, only the combos are refilled.
						comboDirections.removeAllElements();
						comboDirections.addItem(" ");
						Optional<RTZ32_AreaConfiguration_Trolley_Line> line = configurationManager.getWorkingConfiguration().trolley.lines.stream().filter(l -> itinerary.line != null && l.number.intValue() == itinerary.line.intValue()).findAny();
						if (line.isPresent()) {
							if (line.get().direction1 != null && line.get().direction1.name != null) {
								comboDirections.addItem(line.get().direction1.name);
							}
							if (line.get().direction2 != null && line.get().direction2.name != null) {
								comboDirections.addItem(line.get().direction2.name);
							}
						}

						itinerary.direction = null;

						reloadComboControllerStart(itinerary);
						reloadComboControllerEnd(itinerary);
					}
				}
			}
		});

		// Preselects the stored line after the listener is attached; since the number equals
		// itinerary.line, the change check fails and the direction is not reset.
		for (Object object : comboLines.listItems) {
			if (object instanceof RTZ32_AreaConfiguration_Trolley_Line) {
				if (itinerary.line != null && RTZ32_AreaConfiguration_Trolley_Line.class.cast(object).number.intValue() == itinerary.line.intValue()) {
					comboLines.setSelectedItem(object);
					break;
				}
			}
		}

		comboControllerStart = new FlatComboBox();
		comboControllerStart.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (creatingPanel) {
					return;
				}
				// Picking the blank " " entry clears the start controller; any change reloads the
				// nested panel.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (e.getItem() instanceof MyComboController) {
						itinerary.controllerStart = ((MyComboController) MyComboController.class.cast(e.getItem())).getController();
					}
					else {
						itinerary.controllerStart = null;
					}
					panelSelected.reload();
				}
			}
		});

		comboControllerEnd = new FlatComboBox();
		comboControllerEnd.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (creatingPanel) {
					return;
				}

				// Same handling as the start combo, for the end controller.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (e.getItem() instanceof MyComboController) {
						itinerary.controllerEnd = ((MyComboController) MyComboController.class.cast(e.getItem())).getController();
					}
					else {
						itinerary.controllerEnd = null;
					}
					panelSelected.reload();
				}
			}
		});

		ArticFlatPanel panel = new ArticFlatPanel();

		// Number and name are seeded from the itinerary, then bound to its fields by name so edits
		// write straight into it; editability follows the base tab's editing state.
		FlatTableInput tableInput = new FlatTableInput(200);
		tableInput.addNumericTextField(Shared.getMessage("Number"), 0.0, 0.0, 24);
		tableInput.addTextField(Shared.getMessage("Name"), 24);
		tableInput.addComponent(Shared.getMessage("Line"), comboLines, 24);
		tableInput.addComponent(Shared.getMessage("Direction"), comboDirections, 24);
		tableInput.addComponent(Shared.getMessage("Controller start"), comboControllerStart, 24);
		tableInput.addComponent(Shared.getMessage("Controller end"), comboControllerEnd, 24);

		tableInput.setValue(Shared.getMessage("Number"), itinerary.number);
		tableInput.setValue(Shared.getMessage("Name"), itinerary.name);

		tableInput.setField(Shared.getMessage("Number"), itinerary, "number");
		tableInput.setField(Shared.getMessage("Name"), itinerary, "name");

		tableInput.setEditable(getEditingState());
		tableInput.revalidate();

		panel.setNorthComponent(ArticFlatPanel.getPanelWith(tableInput.getScrollPane()).withBottomBorder());
		panel.setCenterComponent(panelSelected.withTopBorder());

		// Fills the controller combos now that they exist, still under creatingPanel, so their
		// preselection leaves the itinerary untouched.
		reloadComboControllerStart(itinerary);
		reloadComboControllerEnd(itinerary);

		creatingPanel = false;

		return panel;
	}

	@Override
	protected Object addObject(ActionEvent evt) {
		// Every new itinerary starts with number 1 and a localized default name, so numbers can
		// repeat until edited. It is appended to the configuration list and the table.
		RTZ32_AreaConfiguration_Trolley_Itinerary itinerary = new RTZ32_AreaConfiguration_Trolley_Itinerary();
		itinerary.name = Shared.getMessage("New itinerary");
		itinerary.number = 1;

		getConfigurationTrolley().itineraries.add(itinerary);

		getMainTable().tableData.addData(itinerary);
		getMainTable().repaint();

		return itinerary;
	}

	@Override
	protected void removeObject(ActionEvent evt) {
		// Each selected object is removed from the configuration list, then from the table.
		// getSelectedData is read again for the second pass, which still sees the same selection
		// because the table is not changed until that pass.
		Stream.of(getMainTable().getSelectedData()).forEach(d -> getListElements().remove(d));
		Stream.of(getMainTable().getSelectedData()).forEach(d -> getMainTable().tableData.removeData(d));

		getMainTable().repaint();
	}

	@Override
	protected String getObjectName() {
		return "itinerary";
	}

	@Override
	protected Optional<String> getIconAdd() {
		return Optional.of("data/art.client/icons/24x24/itinerary_add.png");
	}

	@Override
	protected Optional<String> getIconRemove() {
		return Optional.of("data/art.client/icons/24x24/itinerary_remove.png");
	}

	/**
	 * Returns the live itinerary list of the trolley configuration, which addObject and
	 * removeObject modify in place.
	 */
	@Override
	protected List<RTZ32_AreaConfiguration_Trolley_Itinerary> getListElements() {
		return getConfigurationTrolley().itineraries;
	}

	@Override
	public String getTabName() {
		return Shared.getMessage("Itineraries");
	}
}
