/*
 * Shows an area configuration's strategies as a table on the left and, on the right, one tab per
 * selected row, each holding a PanelAreaConfigurationStrategy editor. Selecting rows rebuilds the
 * right side. While this panel is selected and editing is on, add and remove buttons are placed in
 * the enclosing FlatWindow's menu. Adding and removing change the area's lstrategy list in place
 * and then call reload, which refreshes the table and the menu buttons. The fields selected,
 * editing and panelSelected are shared state that every path reads to decide what to show and
 * which editor to notify.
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
import art.library.model.devices.colors.area.configuration.AreaConfigurationStrategy;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class PanelAreaConfigurationStrategies extends FlatPanel {

	/**
	 * Area whose lstrategy list the table shows and the add and remove actions change; reload
	 * replaces it.
	 */
	private AreaConfigurationArea areaConfiguration = null;

	private FlatSplitPane flatSplitPane = null;
	private FlatTableVerticalFilter table = null;
	private FlatPanel panelRight = null;
	private FlatButton buttonAdd = null;
	private FlatButton buttonRemove = null;

	/**
	 * Editor in the visible tab, which receives selection and deselection calls; it stays null
	 * until a non-empty row selection builds the tabs.
	 */
	private PanelAreaConfigurationStrategy panelSelected = null;
	/**
	 * When false, no add or remove buttons are offered, and new editors are created with editing
	 * off.
	 */
	private boolean editing = false;
	/**
	 * Set only by selection(boolean); it records whether this panel is active so that
	 * selectionInternal and new editors know whether to show their menu items.
	 */
	private boolean selected = false;

	public PanelAreaConfigurationStrategies(AreaConfigurationArea areaConfiguration,
											boolean editing) {
		this.areaConfiguration = areaConfiguration;
		initialise();
		reload(areaConfiguration, editing);
	}

	public void selection(boolean b) {
		selected = b;
		if (b) {
			selectionInternal();
		} else {
			deselectionInternal();
		}
	}

	public void selection() {
		selection(true);
	}

	public void deselection() {
		selection(false);
	}

	private void selectionInternal() {
		// Existing buttons are removed first, so repeated calls never leave duplicate buttons in
		// the window menu.
		deselectionInternal();
		try {
			if ((selected) && (editing)) {
				// If this panel is not inside a FlatWindow, the cast or the menu call throws and
				// the catch skips the buttons, but then the editor is not selected either.
				FlatWindow flatWindow = (FlatWindow) SwingUtilities.getRoot(this);
				flatWindow.addButtonSeparator();
				flatWindow.addButtonMenu(buttonAdd);
				// The remove button appears only while rows are selected; the table listener calls
				// this method after every selection change, so the menu follows the selection.
				if (table.getSelectedData().length > 0) {
					flatWindow.addButtonMenu(buttonRemove);
				}
			}
			if (selected) {
				panelSelected.selection();
			}
		} catch (Exception e) {
		}
	}

	private void deselectionInternal() {
		try {
			FlatWindow flatWindow = (FlatWindow) SwingUtilities.getRoot(this);
			flatWindow.removeComponentMenu(buttonAdd);
			flatWindow.removeComponentMenu(buttonRemove);

			panelSelected.deselection();
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the new area and editing flag, drops the menu buttons, resets the table to the area's
	 * current list, then re-adds the buttons.
	 */
	public void reload(AreaConfigurationArea areaConfiguration,
					   boolean editing) {
		this.areaConfiguration = areaConfiguration;
		this.editing = editing;
		deselectionInternal();
		try {
			// The selection is cleared before the data changes, so no row of the old list stays
			// selected against the new one.
			table.table.clearSelection();
			table.tableData.setData(areaConfiguration.lstrategy.toArray());
		} catch (Exception e) {
		}
		selectionInternal();
		revalidate();
		repaint();
	}

	private void initialise() {
		try {
			buttonAdd = new FlatButton(Shared.getMessage("&Add strategy"));
			buttonAdd.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/002-music.png"));
			// Width comes from the label text; height 0 leaves the height to the window's layout.
			buttonAdd.setPreferredSize(new Dimension(buttonAdd.getStringWidth(), 0));
			buttonAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					addStrategy();
				}
			});
			buttonRemove = new FlatButton(Shared.getMessage("&Remove strategy"));
			buttonRemove.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/003-music.png"));
			buttonRemove.setPreferredSize(new Dimension(buttonRemove.getStringWidth(), 0));
			buttonRemove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					removeStrategy();
				}
			});

			flatSplitPane = new FlatSplitPane();

			FlatPanel panelLeft = new FlatPanel();
			table = new FlatTableVerticalFilter("Table strategy");
			// The columns are bound to the strategy fields number, group and name, with width
			// fractions 0.2, 0.3 and 0.5 that sum to 1.
			table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), "number", 0.2f, false, true, 0));
			table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Area"), "group", 0.3f, false, true, 2));
			table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "name", 0.5f, false, true, 2));
			table.initialise();
			table.tableData.properties.sortNameColumn = Shared.getMessage("Strategy");
			table.tableData.properties.sortAscendent = true;
			table.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			table.addFlatTableListener(new MyFlatTableListener1());
			table.setMinimumSize(new Dimension(0, 0));
			table.setEditable(true);
			table.allowEditing(false);
			panelLeft.setLayout(new BorderLayout());
			panelLeft.add(table, BorderLayout.CENTER);
			panelLeft.add(getPanelTitle(Shared.getMessage("Strategies")), BorderLayout.NORTH);
			panelLeft.setMinimumSize(new Dimension(0, 0));
			// 640 matches the divider position that the resize listener below restores.
			panelLeft.setPreferredSize(new Dimension(640, 0));

			panelRight = new FlatPanel();
			panelRight.setLayout(new BorderLayout());
			panelRight.setMinimumSize(new Dimension(0, 0));
			panelRight.setPreferredSize(new Dimension(0, 0));
			panelRight.setLayout(new BorderLayout());
			panelRight.setDoubleBuffered(true);

			flatSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			flatSplitPane.setOneTouchExpandable();
			flatSplitPane.changeDividerSize(16);
			flatSplitPane.setLeftComponent(panelLeft);
			flatSplitPane.setRightComponent(panelRight);
			// On each resize the divider returns to 640 pixels, so the left table keeps its
			// preferred width.
			addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent event) {
					if (flatSplitPane != null) {
						flatSplitPane.setDividerLocation(640);
					}
				}
			});

			setLayout(new BorderLayout());
			add(flatSplitPane, BorderLayout.CENTER);
		} catch (Exception e) {
		}
	}

	/**
	 * The new strategy is named with the localised "Strategy" text and appended to the end of the
	 * list; the reload then shows it in the table.
	 */
	private void addStrategy() {
		try {
			AreaConfigurationStrategy lampStrategyConfiguration = new AreaConfigurationStrategy();
			lampStrategyConfiguration.name = Shared.getMessage("Strategy");
			areaConfiguration.lstrategy.add(lampStrategyConfiguration);
			reload(areaConfiguration, editing);
		} catch (Exception e) {
		}
	}

	/**
	 * Each selected row object is removed from the list; reload runs even if this fails, so the
	 * table shows whatever was actually removed.
	 */
	public void removeStrategy() {
		try {
			for (Object obj : table.getSelectedData()) {
				areaConfiguration.lstrategy.remove(obj);
			}
		} catch (Exception e) {
		}
		reload(areaConfiguration, editing);
	}

	/**
	 * Builds a one-line title strip whose preferred height is the title input's height plus one
	 * pixel.
	 */
	private FlatPanel getPanelTitle(String name) {
		FlatPanel flatPanel = new FlatPanel();
		FlatTableInput tableInput = new FlatTableInput(200);
		tableInput.addTitle(name, 24);
		tableInput.revalidate();
		flatPanel.setLayout(new BorderLayout());
		flatPanel.setPreferredSize(new Dimension(0, tableInput.getDimensionHeight() + 1));
		flatPanel.add(tableInput.getScrollPane(), BorderLayout.NORTH);
		flatPanel.setRaisedBorder(0, 0, 1, 0);
		return flatPanel;
	}

	/**
	 * Only selection changes are handled; the other table events do nothing.
	 */
	private class MyFlatTableListener1 extends FlatTableListener {
		public MyFlatTableListener1() {
		}

		public void modified(Object row) {
		}

		public void add(int row) {
		}

		public void delete(Object rows[], KeyEvent keyEvent) {
		}

		public void doubleClick(Object[] rows) {
		}

		/**
		 * The right side is rebuilt from scratch: the current buttons and editor are released,
		 * then a new tabbed pane gets one editor per selected row, and each editor receives the
		 * table and the pane.
		 */
		public void selection(Object rows[]) {
			System.out.println("1.PanelStrategies.selection: " + rows);
			System.out.println("2.PanelStrategies.selection: " + rows.length);
			PanelAreaConfigurationStrategies.this.deselectionInternal();
			panelSelected = null;
			System.out.println("3.PanelStrategies.selection: " + rows.length);
			try {
				final FlatTabbedPane tabbedPane = new FlatTabbedPane();
				System.out.println("4.PanelStrategies.selection: " + rows.length);
				tabbedPane.setDoubleBuffered(true);
				System.out.println("5.PanelStrategies.selection: " + rows.length);
				tabbedPane.allowTitleChange(false);
				System.out.println("6.PanelStrategies.selection: " + rows.length);
				// Each row must be an AreaConfigurationStrategy; any other object throws
				// ClassCastException, and the catch then leaves only the title on the right.
				for (Object object : rows) {
					AreaConfigurationStrategy strategyConfiguration = (AreaConfigurationStrategy) object;
					System.out.println("7.PanelStrategies.selection: " + strategyConfiguration.lstrategyTimetable);
					PanelAreaConfigurationStrategy panelAreaConfigurationStrategy = new PanelAreaConfigurationStrategy(areaConfiguration, strategyConfiguration, new Component[]{table, tabbedPane}, editing, selected);
					tabbedPane.addTab(strategyConfiguration.name, panelAreaConfigurationStrategy);
					System.out.println("8.PanelStrategies.selection: " + strategyConfiguration.lstrategyTimetable.size());
				}
				System.out.println("9.PanelStrategies.selection: " + rows.length);
				// On a tab change the previous editor is deselected and the newly visible one is
				// selected, so only the shown tab's editor is active.
				tabbedPane.addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent arg0) {
						FlatTabbedPane flatTabbedPane = (FlatTabbedPane) arg0.getSource();
						if (panelSelected != null) {
							panelSelected.deselection();
						}
						panelSelected = (PanelAreaConfigurationStrategy) flatTabbedPane.getComponentAt(tabbedPane.getSelectedIndex());
						panelSelected.selection();
					}
				});
				System.out.println("10.PanelStrategies.selection: " + tabbedPane.getTabCount());
				// The first tab starts as the selected editor. With no rows, for example after
				// clearSelection in reload, rows.length is 0, the pane has no tabs,
				// getComponentAt(0) throws, panelSelected stays null and the catch shows the title
				// alone.
				panelSelected = (PanelAreaConfigurationStrategy) tabbedPane.getComponentAt(0);
				System.out.println("11.PanelStrategies.selection: " + panelSelected);

				panelRight.removeAll();
				panelRight.add(getPanelTitle(Shared.getMessage("Selected strategies")), BorderLayout.NORTH);
				panelRight.add(tabbedPane, BorderLayout.CENTER);
				panelRight.revalidate();
				panelRight.repaint();
			} catch (Exception e) {
				e.printStackTrace();
				panelRight.removeAll();
				panelRight.add(getPanelTitle(Shared.getMessage("Selected strategies")), BorderLayout.NORTH);
				panelRight.revalidate();
				panelRight.repaint();
			}
			// Re-adds the menu buttons (remove only if rows are selected) and selects the first
			// tab's editor.
			PanelAreaConfigurationStrategies.this.selectionInternal();
		}

		public void button(Object rowId, Object rows[]) {
		}
	}
}
