/*
 * Edits the zones of an RTZ32 area against a working configuration held by
 * AreaRTZConfigurationManager, which also notifies this panel of changes. The left table lists the
 * working zones. Its selection feeds a form for the first selected zone's number, name and
 * description, the junction selection tables for that zone, and the remove button. Adding and
 * removing zones changes the working zone list and then reloads the table, while saveChanges hands
 * the result to the manager. While editing and selected, the add and remove buttons sit in the
 * parent ArticWindow's menu, and edit passes the mode on to both child panels.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.zones;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.Abstract.Actions.AbstractGenericDevicePanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.IConfigurationManagementSubscriber;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.IJunctionSupplier;
import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.GuiManager;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatToast;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Zone;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class PanelAreaRTZConfigurationZones extends AbstractGenericDevicePanel<RTZ32_Area> implements IJunctionSupplier, IConfigurationManagementSubscriber
{

	// Model variables----------------------------------------------------------------

	private boolean isEditing = false;
	/**
	 * Holds the working configuration that the table, add, remove and save all act on. It is
	 * obtained in initialise before anything reads it.
	 */
	private AreaRTZConfigurationManager configurationManager;

	// Components---------------------------------------------------------------------

	private FlatButton buttonAddZone;
	private FlatButton buttonRemoveZone;

	// Properties---------------------------------------------------------------------

	private FlatTableVerticalFilter tableCurrentZones;
	/**
	 * Replaces the table rows with the working zones and clears the selection. It runs after add,
	 * remove, a successful save and configuration changes.
	 */
	private Runnable reloadTableCurrentZones;
	private PanelAreaRTZConfigurationZoneSelectionTables panelAreaConfigurationZoneJunctions;
	private PanelSelectedZone panelSelectedZone;
	/**
	 * Records whether this panel is the selected one, so edit knows whether to refresh the
	 * window's menu buttons.
	 */
	private boolean selected;

	public PanelAreaRTZConfigurationZones( RTZ32_Area device )
	{
		super(device);
	}

	@Override
	protected void initialise()
	{
		// The manager is fetched first because the table reload and the save path both go through
		// it.
		configurationManager = AreaRTZConfigurationManager.getConfigurationManagerInstance(device, this);

		// The junction panel must exist before getPanelLeft runs. The method reference to its
		// setSelectedZone binds the instance when the reference is created, so a null panel would
		// fail there.
		panelAreaConfigurationZoneJunctions = new PanelAreaRTZConfigurationZoneSelectionTables();

		createButtons();

		// Java evaluates arguments left to right, so the zone table exists before getPanelRight
		// calls edit, which uses it.
		FlatSplitPane mainSplitPane = (FlatSplitPane) ArticSwingUtils.getHorizontalSplitPane(getPanelLeft(), getPanelRight());
		mainSplitPane.setDividerLocation(0.5);

		setLayout(new BorderLayout());
		add(mainSplitPane, BorderLayout.CENTER);

		this.revalidate();
		this.repaint();
	}

	private JComponent getPanelLeft()
	{
		tableCurrentZones = getTableConfigurationZones();

		reloadTableCurrentZones = () -> {
			tableCurrentZones.tableData.setData(configurationManager.getWorkingConfiguration().zones.toArray());
			tableCurrentZones.clearSelection();
			tableCurrentZones.repaint();
		};

		// Only the first selected zone goes to the form, and no selection clears it. The lambda
		// reads panelSelectedZone when a selection happens, so that field may still be null while
		// this line runs.
		tableCurrentZones.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects -> panelSelectedZone.setSelectedZone(objects != null && objects.length > 0 ? (RTZ32_AreaInformation_Zone) objects[0] : null)));
		tableCurrentZones.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(panelAreaConfigurationZoneJunctions::setSelectedZone));

		tableCurrentZones.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects -> buttonRemoveZone.setEnabled(objects != null && objects.length > 0)));

		return tableCurrentZones;
	}

	private JComponent getPanelRight()
	{
		FlatPanel rightPanel = new FlatPanel();

		edit(isEditing);

		panelSelectedZone = new PanelSelectedZone();

		rightPanel.setLayout(new BorderLayout());
		rightPanel.add(panelSelectedZone.withBottomBorder(), BorderLayout.NORTH);
		rightPanel.add(ArticSwingUtils.getPanelWithBorders(panelAreaConfigurationZoneJunctions, ArticSwingUtils.Border.TOP), BorderLayout.CENTER);

		return rightPanel;
	}

	public void createButtons()
	{
		buttonAddZone = new FlatButton(Shared.getMessage("Add zone"));
		buttonAddZone.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/add_area.png"));
		buttonAddZone.addActionListener(evt -> addNewZone());

		buttonRemoveZone = new FlatButton(Shared.getMessage("Remove zone"));
		buttonRemoveZone.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/remove_area.png"));
		buttonRemoveZone.addActionListener(evt -> removeZone());
		// The remove button starts disabled until a zone is selected.
		buttonRemoveZone.setEnabled(false);
	}

	@Override
	public void saveChanges()
	{
		// Nothing is sent when the working configuration has no changes.
		if (!configurationManager.hasChanges())
		{
			return;
		}

		if (configurationManager.saveChanges())
		{
			FlatToast.showToast(SwingUtilities.getWindowAncestor(this), Shared.getMessage("Changes succesfully saved"), (byte) 0);
			// A successful save reloads the table from the working configuration.
			reload();
		}
		else
		{
			FlatToast.showToast((Window) getParentWindow().get(), Shared.getMessage("Changes could not be saved"), (byte) 2);
		}
	}

	private void addNewZone()
	{
		RTZ32_AreaInformation_Zone zone = new RTZ32_AreaInformation_Zone();
		zone.number = getFirstAvailableNumber();
		zone.name = Shared.getMessage("New zone") + " (" + zone.number + ")";
		zone.description = "";

		configurationManager.getWorkingConfiguration().zones.add(zone);

		// Reloading clears the selection, so the new zone is selected afterwards. Each table
		// listener is then called with that selection, bringing the form, the junction tables and
		// the remove button to the new zone.
		reloadTableCurrentZones.run();
		tableCurrentZones.setSelectedObjects(new Object[] {zone});
		tableCurrentZones.listFlatTableListener.forEach(listener -> listener.selection(tableCurrentZones.getSelectedData()));
	}

	private int getFirstAvailableNumber()
	{
		// Counts up from 1 and returns the first number no zone uses: with zones 1, 2 and 4 it
		// returns 3. The stream is endless, but it always finds a gap because the zone list is
		// finite.
		return Stream.iterate(1, val -> val + 1)
				.filter(this::nonExistingNumber)
				.findFirst()
				.get();
	}

	private boolean nonExistingNumber( Integer val )
	{
		// The list of used numbers is rebuilt for each candidate checked.
		return !configurationManager.getWorkingConfiguration().zones.stream().map(zone -> zone.number).collect(Collectors.toList()).contains(val);
	}

	private void removeZone()
	{
		for (Object obj : tableCurrentZones.getSelectedData())
		{
			// The selected rows are the zone objects themselves, so each one is removed from the
			// working list directly.
			configurationManager.getWorkingConfiguration().zones.remove(obj);
		}

		tableCurrentZones.clearSelection();

		reloadTableCurrentZones.run();
	}

	private FlatTableVerticalFilter getTableConfigurationZones()
	{
		final FlatTableVerticalFilter table = new FlatTableVerticalFilter();

		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), "number", 0.33f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "name", 0.33f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Description"), "description", 0.33f, false, true, 2));

		// This column's values come from getControllersNumber, passed by name together with this
		// panel, so that method must keep its name and signature.
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Controllers number"), this, "getControllersNumber", 0.33f, false, true, 2));

		table.initialise();

		// Double-clicking opens a zone manager window for each selected zone.
		table.addFlatTableListener(ArticSwingUtils.getFlatTableListenerDoubleClick(objects -> {
			if (objects != null && objects.length > 0)
			{
				Stream.of(objects).map(RTZ32_AreaInformation_Zone.class::cast).forEach(GuiManager::newZoneManagerWindow);
			}
		}));

		// The sort is keyed by the column's displayed title, so it must match the title given to
		// the Number column above.
		table.tableData.properties.sortNameColumn = Shared.getMessage("Number");
		table.tableData.properties.sortAscendent = true;

		table.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setMinimumSize(new Dimension(0, 0));

		table.setEditable(false);
		table.allowEditing(false);

		return table;
	}

	private int getControllersNumber( Object obj )
	{
		RTZ32_AreaInformation_Zone zone = RTZ32_AreaInformation_Zone.class.cast(obj);

		// The controllers column shows the size of the zone's junction list.
		return zone.junctions.size();
	}

	@Override
	public void selection()
	{
		getParentWindow().ifPresent(window -> {

			// Existing menu buttons are removed first, so repeated calls, such as those from edit,
			// never add the pair twice.
			deselection();

			selected = true;

			// The buttons appear only while editing, with a separator on each side.
			if (isEditing)
			{
				((ArticWindow) ArticWindow.class.cast(window)).addButtonSeparator();
				((ArticWindow) ArticWindow.class.cast(window)).addButtonMenu(buttonAddZone, buttonRemoveZone);
				((ArticWindow) ArticWindow.class.cast(window)).addButtonSeparator();
			}
		});
	}

	@Override
	public void deselection()
	{
		getParentWindow().ifPresent(window -> {
			selected = false;

			ArticWindow articWindow = (ArticWindow) window;
			articWindow.removeComponentMenu(buttonAddZone, buttonRemoveZone);
		});
	}

	@Override
	public void reload()
	{
		reloadTableCurrentZones.run();
	}

	@Override
	public void timer()
	{
		// Repainting on each tick redraws rows whose data may have changed, such as a junction
		// count changed in the junction panel.
		tableCurrentZones.repaint();
	}

	@Override
	public void edit( boolean value )
	{
		isEditing = value;
		// tableCurrentZones and the junction panel must already exist here. panelSelectedZone may
		// not, because getPanelRight calls edit before creating it.
		tableCurrentZones.setEditable(value);
		panelAreaConfigurationZoneJunctions.edit(value);

		if (panelSelectedZone != null)
		{
			panelSelectedZone.edit(value);
		}

		// Re-running selection rebuilds the menu buttons for the new mode, so switching editing
		// off while selected removes them.
		if (selected)
		{
			selection();
		}
	}

	@Override
	public Optional<List<Device>> getSelectedJunctions()
	{
		// Collects the devices of all junctions in every selected zone. It skips zones with no
		// junction list and identifiers with no device, and lists a controller shared by two zones
		// only once.
		return Optional.of(Stream.of(tableCurrentZones.getSelectedData())
				.map(RTZ32_AreaInformation_Zone.class::cast)
				.filter(zone -> zone.junctions != null)
				.flatMap(zone -> zone.junctions.stream())
				.map(junction -> Shared.model.modelDevices.getDevice(junction.identifier))
				.filter(Objects::nonNull)
				.distinct()
				.collect(Collectors.toList()));
	}

	@Override
	public void configurationChanged( AreaRTZConfigurationManager configurationManager )
	{
		// Any change reported by the manager reloads the table, which also clears the selection.
		reload();
	}

	/**
	 * Form for the selected zone's number, name and description. Each field is bound to a named
	 * setter that writes into the zone object itself, so accepted edits land in the working
	 * configuration.
	 */
	private class PanelSelectedZone extends ArticFlatPanel
	{

		private RTZ32_AreaInformation_Zone currentZone;

		private FlatTableInput tableData;

		public PanelSelectedZone()
		{
			this(null);
		}

		public PanelSelectedZone( RTZ32_AreaInformation_Zone currentZone )
		{
			initialise();

			setSelectedZone(currentZone);
		}

		@Override
		public void edit( boolean value )
		{
			// Also sets the outer panel's editing flag.
			PanelAreaRTZConfigurationZones.this.isEditing = value;
			tableData.setEditable(value);
		}

		private void initialise()
		{
			tableData = new FlatTableInput(150);

			tableData.addTitle(Shared.getMessage("Selected zone"));
			// The number field is limited to the range 1 to 10000.
			tableData.addNumericTextField(Shared.getMessage("Number"), 1.0, 10000.0, 24);
			tableData.addTextField(Shared.getMessage("Name"), 24);
			tableData.addTextField(Shared.getMessage("Description"), 24);

			tableData.setEditable(false);

			setLayout(new BorderLayout());
			add(tableData.getScrollPane(), BorderLayout.CENTER);

			setPreferredSize(new Dimension(0, tableData.getDimensionHeight() + 1));
		}

		public void setSelectedZone( RTZ32_AreaInformation_Zone zone )
		{
			currentZone = zone;
			reload();
		}

		@Override
		public void reload()
		{
			if (currentZone != null)
			{
				tableData.setValue(Shared.getMessage("Number"), currentZone.number);
				tableData.setValue(Shared.getMessage("Name"), currentZone.name);
				tableData.setValue(Shared.getMessage("Description"), currentZone.description);

				// Fields are bound to setters by method name after their values are filled in.
				tableData.setField(Shared.getMessage("Number"), this, "setZoneNumber");
				tableData.setField(Shared.getMessage("Name"), this, "setZoneName");
				tableData.setField(Shared.getMessage("Description"), this, "setZoneDescription");
			}
			else
			{
				// Without a zone, every field in the form is blanked.
				tableData.getComponentsNames().forEach(name -> tableData.setValue(name, ""));
			}
		}

		private void setZoneNumber( String text )
		{
			// Integer.valueOf throws NumberFormatException on text that is not a whole number.
			currentZone.number = Integer.valueOf(text);
		}

		private void setZoneName( String text )
		{
			currentZone.name = text;
		}

		private void setZoneDescription( String text )
		{
			currentZone.description = text;
		}
	}
}
