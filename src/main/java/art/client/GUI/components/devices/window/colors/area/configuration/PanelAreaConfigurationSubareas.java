/*
 * Shows the area's subareas in a multi-select table on the left of a split pane, with one tab per
 * selected subarea on the right. Two flags are kept apart. editing comes from reload: it decides
 * whether the window menu gets the add and remove buttons, and it is passed to each new tab.
 * isEditing is set through edit and forwarded to the tabs. The selected state goes through
 * selectionInternal or deselectionInternal, which add or remove the menu buttons and pass the
 * state to the visible tab. Adding and removing change the configuration's subarea list in place
 * and then reload everything.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSubarea;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Lists the subareas of the area and opens one tab per selected subarea on the right. While editing,
 * the menu gets Add subarea and, with rows selected, Remove subarea.
 */
public class PanelAreaConfigurationSubareas extends FlatPanel {

	private AreaConfigurationArea areaConfiguration = null;
	private FlatSplitPane splitPane = null;
	private FlatTableVerticalFilter tableSubareas = null;
	private FlatPanel panelDetails = null;
	private FlatButton buttonAdd = null;
	private FlatButton buttonRemove = null;
	/**
	 * The visible subarea tab, and the only one that receives selection and edit calls.
	 */
	private PanelAreaConfigurationSubarea panelSelected = null;
	private boolean editing = false;
	/**
	 * Separate from editing: set by edit, handed to the visible tab and to every tab built
	 * afterwards.
	 */
	private boolean isEditing = false;
	/**
	 * Whether this panel is the active one. Menu buttons are shown only while both this flag and
	 * editing are true.
	 */
	private boolean selected = false;

	public PanelAreaConfigurationSubareas(AreaConfigurationArea areaConfiguration, boolean editing) {
		this.areaConfiguration = areaConfiguration;
		initialise();
		reload(areaConfiguration, editing);
	}

	public void edit(boolean value) {
		this.isEditing = value;
		try {
			// Only the visible tab is updated here; tabs built later get the value in
			// showSubareas.
			if (panelSelected != null) panelSelected.edit(value);
		} catch (Exception ex) {
		}
	}

	public void selection(boolean selected) {
		this.selected = selected;
		if (selected)
			selectionInternal();
		else
			deselectionInternal();
	}

	@Override
	public void selection() {
		selection(true);
	}

	@Override
	public void deselection() {
		selection(false);
	}

	private void selectionInternal() {
		// The buttons are removed first, so repeated selection calls never add them to the menu
		// twice.
		deselectionInternal();
		try {
			if (selected && editing) {
				FlatWindow w = (FlatWindow) SwingUtilities.getRoot(this);
				w.addButtonSeparator();
				w.addButtonMenu(buttonAdd);
				// Remove subarea is offered only while rows are selected. A table selection change
				// ends in selection(selected), so the button comes and goes with the row
				// selection.
				if (tableSubareas.getSelectedData().length > 0) w.addButtonMenu(buttonRemove);
			}
		} catch (Exception ex) {
		}
		try {
			if (panelSelected != null) panelSelected.selection();
		} catch (Exception ex) {
		}
	}

	private void deselectionInternal() {
		try {
			// The window is found through the root. Until this panel sits inside a FlatWindow, the
			// lookup or cast throws and the menu is left alone.
			FlatWindow w = (FlatWindow) SwingUtilities.getRoot(this);
			w.removeComponentMenu(buttonAdd);
			w.removeComponentMenu(buttonRemove);
		} catch (Exception ex) {
		}
		try {
			if (panelSelected != null) panelSelected.deselection();
		} catch (Exception ex) {
		}
	}

	public void reload(AreaConfigurationArea areaConfiguration, boolean editing) {
		this.areaConfiguration = areaConfiguration;
		this.editing = editing;
		// Buttons are taken down before the table is refilled. showSubareas puts them back if the
		// panel is selected and editing.
		deselectionInternal();
		try {
			tableSubareas.table.clearSelection();
			tableSubareas.tableData.setData(areaConfiguration.lsubarea.toArray());
		} catch (Exception ex) {
		}
		showSubareas(new Object[0]);
		revalidate();
		repaint();
	}

	private void showSubareas(Object[] objects) {
		deselectionInternal();
		panelSelected = null;
		panelDetails.removeAll();
		panelDetails.add(getPanelTitle(Shared.getMessage("Selected subareas")), BorderLayout.NORTH);
		try {
			if (objects.length > 0) {
				FlatTabbedPane tabbedPane = new FlatTabbedPane();
				tabbedPane.allowTitleChange(false);
				for (Object o : objects) {
					AreaConfigurationSubarea subarea = (AreaConfigurationSubarea) o;
					// Each tab gets the table and this tabbed pane, plus the current editing and
					// selected flags. It then gets the isEditing value through edit.
					PanelAreaConfigurationSubarea panel = new PanelAreaConfigurationSubarea(areaConfiguration, subarea, new Component[] { tableSubareas, tabbedPane }, editing, selected);
					panel.edit(isEditing);
					tabbedPane.addTab(subarea.identifier, panel);
				}
				// On a tab switch the old tab is deselected, and the new one is selected only if
				// this panel is.
				tabbedPane.addChangeListener(e -> {
					if (panelSelected != null) panelSelected.deselection();
					panelSelected = (PanelAreaConfigurationSubarea) tabbedPane.getSelectedComponent();
					if (panelSelected != null && selected) panelSelected.selection();
				});
				// The first tab is shown by default and fires no change event, so it is tracked
				// directly here.
				panelSelected = (PanelAreaConfigurationSubarea) tabbedPane.getComponentAt(0);
				panelDetails.add(tabbedPane, BorderLayout.CENTER);
			}
		} catch (Exception ex) {
		}
		panelDetails.revalidate();
		panelDetails.repaint();
		// Runs the selection path again, so the menu buttons and the first tab match the panel's
		// state.
		selection(selected);
	}

	private void addSubarea() {
		try {
			AreaConfigurationSubarea subarea = new AreaConfigurationSubarea();
			// Numbering starts at the list size plus one and goes up until the identifier is
			// unused. Example: with Subarea 1 and Subarea 3 listed, n starts at 3, which exists,
			// so the new one is Subarea 4.
			int n = areaConfiguration.lsubarea.size() + 1;
			while (exists(Shared.getMessage("Subarea") + " " + n)) n++;
			subarea.identifier = Shared.getMessage("Subarea") + " " + n;
			subarea.name = subarea.identifier;
			areaConfiguration.lsubarea.add(subarea);
		} catch (Exception ex) {
		}
		reload(areaConfiguration, editing);
	}

	private boolean exists(String identifier) {
		for (AreaConfigurationSubarea subarea : areaConfiguration.lsubarea) {
			if (identifier.equals(subarea.identifier)) return true;
		}
		return false;
	}

	private void removeSubareas() {
		try {
			// Each selected row object is removed from the list by equality. The reload then
			// rebuilds the table and empties the tabs.
			for (Object o : tableSubareas.getSelectedData()) areaConfiguration.lsubarea.remove(o);
		} catch (Exception ex) {
		}
		reload(areaConfiguration, editing);
	}

	private void initialise() {
		buttonAdd = new FlatButton(Shared.getMessage("&Add subarea"));
		buttonAdd.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/002-music.png"));
		buttonAdd.setPreferredSize(new Dimension(buttonAdd.getStringWidth(), 0));
		buttonAdd.addActionListener(e -> addSubarea());
		buttonRemove = new FlatButton(Shared.getMessage("&Remove subarea"));
		buttonRemove.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/003-music.png"));
		buttonRemove.setPreferredSize(new Dimension(buttonRemove.getStringWidth(), 0));
		buttonRemove.addActionListener(e -> removeSubareas());

		splitPane = new FlatSplitPane();
		FlatPanel panelTable = new FlatPanel();
		tableSubareas = new FlatTableVerticalFilter("Table subareas");
		tableSubareas.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Area"), "group", .3f, false, true, 2));
		tableSubareas.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Subarea"), "identifier", .3f, false, true, 0));
		tableSubareas.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "name", .4f, false, true, 2));
		tableSubareas.initialise();
		tableSubareas.tableData.properties.sortNameColumn = Shared.getMessage("Subarea");
		tableSubareas.tableData.properties.sortAscendent = true;
		tableSubareas.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tableSubareas.addFlatTableListener(new FlatTableListener() {
			@Override
			public void selection(Object[] objects) {
				showSubareas(objects);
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
		tableSubareas.setMinimumSize(new Dimension(0, 0));
		tableSubareas.setEditable(false);
		panelTable.setLayout(new BorderLayout());
		panelTable.add(getPanelTitle(Shared.getMessage("Subareas")), BorderLayout.NORTH);
		panelTable.add(tableSubareas, BorderLayout.CENTER);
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
				// width.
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
		// The strip height follows the title table, so the north slot stays one title row tall.
		panel.setPreferredSize(new Dimension(0, table.getDimensionHeight() + 1));
		panel.add(table.getScrollPane(), BorderLayout.NORTH);
		panel.setRaisedBorder(0, 0, 1, 0);
		return panel;
	}
}
