/*
 * Shows the area's junctions in a sortable, multi-select table on the left of a split pane. On the
 * right it shows one tab per junction picked in the table. A table selection calls showJunctions,
 * which rebuilds the right side and tracks the visible tab in panelSelected. The panel's own
 * selected flag, set through selection and deselection, is passed only to the visible junction
 * tab. reload swaps in a new configuration and empties the right side.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

/**
 * Lists the junctions of the area (they are included and excluded in the Network tab) and opens one
 * tab per selected junction on the right.
 */
public class PanelAreaConfigurationJunctions extends FlatPanel {

	private AreaConfigurationArea areaConfiguration = null;
	private FlatSplitPane splitPane = null;
	private FlatTableVerticalFilter tableJunctions = null;
	private FlatPanel panelDetails = null;
	/**
	 * The junction tab currently shown, and the only one that receives selection calls; null when
	 * no row is selected.
	 */
	private PanelAreaConfigurationJunction panelSelected = null;
	private boolean editing = false;
	/**
	 * Whether this panel itself is the active one; kept so that tabs built or switched to later
	 * get the same state.
	 */
	private boolean selected = false;

	public PanelAreaConfigurationJunctions(AreaConfigurationArea areaConfiguration, boolean editing) {
		this.areaConfiguration = areaConfiguration;
		// initialise must run first, because reload and showJunctions use the table and
		// panelDetails it creates.
		initialise();
		reload(areaConfiguration, editing);
	}

	public void selection(boolean selected) {
		this.selected = selected;
		try {
			// Only the visible tab gets the flag; hidden tabs keep whatever they were last told.
			if (panelSelected != null) panelSelected.selection(selected);
		} catch (Exception ex) {
		}
	}

	@Override
	public void selection() {
		selection(true);
	}

	@Override
	public void deselection() {
		selection(false);
	}

	public void reload(AreaConfigurationArea areaConfiguration, boolean editing) {
		this.areaConfiguration = areaConfiguration;
		this.editing = editing;
		try {
			// The selection is cleared before the new rows go in, and then no tabs are shown, so
			// no tab is left for a junction of the previous configuration.
			tableJunctions.table.clearSelection();
			tableJunctions.tableData.setData(areaConfiguration.ljunction.toArray());
		} catch (Exception ex) {
		}
		showJunctions(new Object[0]);
		revalidate();
		repaint();
	}

	/** One tab per selected junction, built with the current editing flag. */
	private void showJunctions(Object[] objects) {
		// The old tab is told it is deselected before it is thrown away, so it does not stay
		// marked as selected.
		if (panelSelected != null) panelSelected.selection(false);
		panelSelected = null;
		panelDetails.removeAll();
		panelDetails.add(getPanelTitle(Shared.getMessage("Selected junctions")), BorderLayout.NORTH);
		try {
			if (objects.length > 0) {
				FlatTabbedPane tabbedPane = new FlatTabbedPane();
				tabbedPane.allowTitleChange(false);
				for (Object o : objects) {
					AreaConfigurationJunction junction = (AreaConfigurationJunction) o;
					// Each tab gets the table and the current editing flag. Tabs are built fresh
					// on every selection change, so a reload with a new editing flag shows in the
					// tabs built after it.
					tabbedPane.addTab(junction.identifier, new PanelAreaConfigurationJunction(areaConfiguration, junction, tableJunctions, editing));
				}
				// On a tab switch the previous tab is deselected and the new one gets the panel's
				// current selected state.
				tabbedPane.addChangeListener(e -> {
					if (panelSelected != null) panelSelected.selection(false);
					panelSelected = (PanelAreaConfigurationJunction) tabbedPane.getSelectedComponent();
					if (panelSelected != null) panelSelected.selection(selected);
				});
				// The first tab is shown by default and fires no change event, so it is tracked
				// directly here.
				panelSelected = (PanelAreaConfigurationJunction) tabbedPane.getComponentAt(0);
				panelDetails.add(tabbedPane, BorderLayout.CENTER);
			}
		} catch (Exception ex) {
		}
		panelDetails.revalidate();
		panelDetails.repaint();
		// Applies the panel's selected state to the new first tab.
		selection(selected);
	}

	private void initialise() {
		splitPane = new FlatSplitPane();
		FlatPanel panelTable = new FlatPanel();
		tableJunctions = new FlatTableVerticalFilter("Table junctions");
		tableJunctions.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Area"), "group", .25f, false, true, 2));
		tableJunctions.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Junction"), "identifier", .25f, false, true, 0));
		tableJunctions.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "name", .5f, false, true, 2));
		tableJunctions.initialise();
		// Rows start sorted by junction identifier, ascending.
		tableJunctions.tableData.properties.sortNameColumn = Shared.getMessage("Junction");
		tableJunctions.tableData.properties.sortAscendent = true;
		tableJunctions.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tableJunctions.addFlatTableListener(new FlatTableListener() {
			@Override
			public void selection(Object[] objects) {
				showJunctions(objects);
			}

			@Override
			public void modified(Object object) {
			}

			@Override
			public void add(int index) {
			}

			@Override
			public void doubleClick(Object[] objects) {
			}

			@Override
			public void delete(Object[] objects, KeyEvent key) {
			}

			@Override
			public void button(Object source, Object[] objects) {
			}
		});
		tableJunctions.setMinimumSize(new Dimension(0, 0));
		tableJunctions.setEditable(false);
		panelTable.setLayout(new BorderLayout());
		panelTable.add(getPanelTitle(Shared.getMessage("Junctions")), BorderLayout.NORTH);
		panelTable.add(tableJunctions, BorderLayout.CENTER);
		panelTable.setMinimumSize(new Dimension(0, 0));
		panelTable.setPreferredSize(new Dimension(480, 0));

		panelDetails = new FlatPanel();
		panelDetails.setLayout(new BorderLayout());
		panelDetails.setMinimumSize(new Dimension(0, 0));

		splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setOneTouchExpandable();
		splitPane.changeDividerSize(16);
		splitPane.setLeftComponent(panelTable);
		splitPane.setRightComponent(panelDetails);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Every resize puts the divider back at 480 pixels, the table panel's preferred
				// width, and undoes any drag.
				splitPane.setDividerLocation(480);
			}
		});
		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);
	}

	private FlatPanel getPanelTitle(String title) {
		FlatPanel panel = new FlatPanel();
		FlatTableInput table = new FlatTableInput(200);
		table.addTitle(title, 24);
		table.revalidate();
		panel.setLayout(new BorderLayout());
		// The strip height follows the title table's height, so the BorderLayout north slot stays
		// one title row tall.
		panel.setPreferredSize(new Dimension(0, table.getDimensionHeight() + 1));
		panel.add(table.getScrollPane(), BorderLayout.NORTH);
		panel.setRaisedBorder(0, 0, 1, 0);
		return panel;
	}
}
