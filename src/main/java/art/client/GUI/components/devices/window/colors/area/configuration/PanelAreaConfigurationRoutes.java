/*
 * Lists an area's routes on the left and, on the right, shows one PanelAreaConfigurationRoute per
 * route picked in that table, each in its own tab. reload loads the area's route list into the
 * table. Picking rows rebuilds the tab pane and records the current tab's panel in panelSelected;
 * selection and deselection are forwarded to that panel, so only it is active. While this panel is
 * selected in editing mode, Add route and Remove route buttons sit in the owning window's menu,
 * the second only when rows are picked. Both buttons change the area's route list and then call
 * reload.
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
import art.library.model.devices.colors.area.configuration.AreaConfigurationRoute;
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

public class PanelAreaConfigurationRoutes extends FlatPanel {
  private AreaConfigurationArea areaConfiguration = null;

  private FlatSplitPane splitPane = null;

  private FlatTableVerticalFilter tableRoutes = null;
  private FlatPanel panelDetails = null;

  private FlatButton buttonAdd = null;
  private FlatButton buttonRemove = null;

  /**
   * The route panel in the current tab. It is null until rows are picked, and again when none are;
   * calls forwarded to it then throw, and the exception is swallowed.
   */
  private PanelAreaConfigurationRoute panelSelected = null;

  private boolean editing = false;
  private boolean selected = false;

  /**
   * reload assigns the area and editing flag again, so construction and later refreshes share one
   * path.
   */
  public PanelAreaConfigurationRoutes(AreaConfigurationArea areaConfiguration, boolean editing) {
    this.areaConfiguration = areaConfiguration;

    initialise();

    reload(areaConfiguration, editing);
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
    // Removing first keeps a repeated call from adding the same buttons twice.
    deselectionInternal();

    try {
      if (this.selected && this.editing) {
        FlatWindow w = (FlatWindow) SwingUtilities.getRoot(this);

        w.addButtonSeparator();
        w.addButtonMenu(this.buttonAdd);
        // Remove route is offered only when at least one row is picked.
        if (this.tableRoutes.getSelectedData().length > 0)
          w.addButtonMenu(this.buttonRemove);
      }
      // This call sits outside the editing check, so the current route panel is selected even when
      // the panel is not editing.
      this.panelSelected.selection();

    } catch (Exception ex) {
    }
  }

  private void deselectionInternal() {
    try {
      // If the root is null or not a FlatWindow, the exception skips every remaining step,
      // including deselecting the route panel.
      FlatWindow w = (FlatWindow) SwingUtilities.getRoot(this);

      w.removeComponentMenu(this.buttonAdd);
      w.removeComponentMenu(this.buttonRemove);
      this.panelSelected.deselection();
    } catch (Exception ex) {
    }
  }

  public void reload(AreaConfigurationArea areaConfiguration, boolean editing) {
    this.areaConfiguration = areaConfiguration;

    this.editing = editing;

    // Takes the buttons away and deselects the route panel before the table data is replaced.
    deselectionInternal();

    try {
      this.tableRoutes.table.clearSelection();
      // The rows are the AreaConfigurationRoute objects themselves, so removeRoute can remove the
      // selected row objects straight from lroute.
      this.tableRoutes.tableData.setData(areaConfiguration.lroute.toArray());
    } catch (Exception ex) {
    }

    selectionInternal();

    revalidate();
    repaint();
  }

  private void initialise() {
    // Any failure while building is swallowed and leaves the panel partly built, with no message.
    try {
      // creates buttons
      this.buttonAdd = new FlatButton(Shared.getMessage("&Add route"));
      this.buttonAdd.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/002-music.png"));
      this.buttonAdd.setPreferredSize(new Dimension(this.buttonAdd.getStringWidth(), 0));
      this.buttonAdd.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
          addRoute();
        }
      });

      this.buttonRemove = new FlatButton(Shared.getMessage("&Remove route"));
      this.buttonRemove.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/003-music.png"));
      this.buttonRemove.setPreferredSize(new Dimension(this.buttonRemove.getStringWidth(), 0));
      this.buttonRemove.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
          removeRoute();
        }
      });

      // create splitpane
      this.splitPane = new FlatSplitPane();

      FlatPanel panelTable = new FlatPanel();
      this.tableRoutes = new FlatTableVerticalFilter("Table routes");
      this.tableRoutes.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Area"), "group", .30f, false, true, 2));
      this.tableRoutes.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Route"), "identifier", .20f, false, true, 0));
      this.tableRoutes.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "name", .50f, false, true, 2));
      this.tableRoutes.initialise();
      this.tableRoutes.tableData.properties.sortNameColumn = Shared.getMessage("Route");
      this.tableRoutes.tableData.properties.sortAscendent = true;
      this.tableRoutes.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      this.tableRoutes.addFlatTableListener(new MyFlatTableListener());
      this.tableRoutes.setMinimumSize(new Dimension(0, 0));
      this.tableRoutes.setEditable(true);
      this.tableRoutes.allowEditing(false);

      panelTable.setLayout(new BorderLayout());
      panelTable.add(this.tableRoutes, BorderLayout.CENTER);
      panelTable.add(getPanelTitle(Shared.getMessage("Routes")), BorderLayout.NORTH);
      panelTable.setMinimumSize(new Dimension(0, 0));
      // This 640 matches the divider location that the resize handler sets.
      panelTable.setPreferredSize(new Dimension(640, 0));

      this.panelDetails = new FlatPanel();
      this.panelDetails.setLayout(new BorderLayout());
      this.panelDetails.setMinimumSize(new Dimension(0, 0));
      this.panelDetails.setPreferredSize(new Dimension(0, 0));
      this.panelDetails.setLayout(new BorderLayout());
      this.panelDetails.setDoubleBuffered(true);

      // create split elements
      this.splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
      this.splitPane.setOneTouchExpandable();
      this.splitPane.changeDividerSize(16);

      // add components to interface
      this.splitPane.setLeftComponent(panelTable);
      this.splitPane.setRightComponent(this.panelDetails);

      this.addComponentListener(new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e) {
          if (PanelAreaConfigurationRoutes.this.splitPane != null)
            PanelAreaConfigurationRoutes.this.splitPane.setDividerLocation(640);
        }
      });

      setLayout(new BorderLayout());
      add(this.splitPane, BorderLayout.CENTER);

    } catch (Exception ex) {
    }
  }

  private void addRoute() {
    try {
      AreaConfigurationRoute areaConfigurationRoute = new AreaConfigurationRoute();
      // Every new route gets the same localized "Route" text as its identifier, so repeated adds
      // produce routes with identical identifiers.
      areaConfigurationRoute.identifier = Shared.getMessage("Route");

      this.areaConfiguration.lroute.add(areaConfigurationRoute);

    } catch (Exception ex) {
    }

    // reload runs even if the add failed, so the table is always refilled from lroute.
    reload(this.areaConfiguration, this.editing);
  }

  public void removeRoute() {
    try {
      // Each selected row object is removed from the list with List.remove(Object), which matches
      // by equals.
      for (Object o : this.tableRoutes.getSelectedData())
        this.areaConfiguration.lroute.remove(o);

    } catch (Exception ex) {
    }

    reload(this.areaConfiguration, this.editing);
  }

  private FlatPanel getPanelTitle(String title) {
    FlatPanel panel = new FlatPanel();

    FlatTableInput table = new FlatTableInput(200);
    table.addTitle(title, 24);
    table.revalidate();

    panel.setLayout(new BorderLayout());
    panel.setPreferredSize(new Dimension(0, table.getDimensionHeight() + 1));
    panel.add(table.getScrollPane(), BorderLayout.NORTH);
    panel.setRaisedBorder(0, 0, 1, 0);

    return panel;
  }

  private class MyFlatTableListener extends FlatTableListener {
    @Override
    public void selection(Object object[]) {
      // Removes the menu buttons and deselects the previous route panel before the tabs are
      // replaced.
      PanelAreaConfigurationRoutes.this.deselection();

      try {
        // A fresh tab pane is built on every selection change; removeAll below drops the old one
        // from panelDetails.
        FlatTabbedPane tabbedPane = new FlatTabbedPane();
        tabbedPane.setDoubleBuffered(true);
        tabbedPane.allowTitleChange(false);

        for (Object o : object) {
          AreaConfigurationRoute routeConfiguration = (AreaConfigurationRoute) o;

          // Each route panel gets the editing and selected flags as they stand when it is built.
          PanelAreaConfigurationRoute panelAreaConfigurationRoute = new PanelAreaConfigurationRoute(PanelAreaConfigurationRoutes.this.areaConfiguration, routeConfiguration, new Component[] { PanelAreaConfigurationRoutes.this.tableRoutes, tabbedPane }, PanelAreaConfigurationRoutes.this.editing, PanelAreaConfigurationRoutes.this.selected);

          tabbedPane.addTab(routeConfiguration.identifier, panelAreaConfigurationRoute);
        }

        // The listener is registered after the tabs are added, so the change fired when the first
        // tab is added never reaches it. That is why panelSelected is set by hand below for tab 0.
        tabbedPane.addChangeListener(new ChangeListener() {
          @Override
          public void stateChanged(ChangeEvent e) {
            FlatTabbedPane source = (FlatTabbedPane) e.getSource();

            // The outgoing tab's panel is deselected before the incoming one is selected, so only
            // one route panel is active at a time.
            if (PanelAreaConfigurationRoutes.this.panelSelected != null)
              PanelAreaConfigurationRoutes.this.panelSelected.deselection();

            PanelAreaConfigurationRoutes.this.panelSelected = (PanelAreaConfigurationRoute) source.getComponentAt(tabbedPane.getSelectedIndex());

            PanelAreaConfigurationRoutes.this.panelSelected.selection();
          }
        });

        // With no rows picked there is no tab 0, so this call throws and the catch block below
        // runs.
        PanelAreaConfigurationRoutes.this.panelSelected = (PanelAreaConfigurationRoute) tabbedPane.getComponentAt(0);

        PanelAreaConfigurationRoutes.this.panelDetails.removeAll();
        PanelAreaConfigurationRoutes.this.panelDetails.add(getPanelTitle(Shared.getMessage("Selected routes")), BorderLayout.NORTH);
        PanelAreaConfigurationRoutes.this.panelDetails.add(tabbedPane, BorderLayout.CENTER);
        PanelAreaConfigurationRoutes.this.panelDetails.revalidate();
        PanelAreaConfigurationRoutes.this.panelDetails.repaint();

      } catch (Exception ex) {
        // nothing selected: only the title is shown
        PanelAreaConfigurationRoutes.this.panelSelected = null;
        PanelAreaConfigurationRoutes.this.panelDetails.removeAll();
        PanelAreaConfigurationRoutes.this.panelDetails.add(getPanelTitle(Shared.getMessage("Selected routes")), BorderLayout.NORTH);
        PanelAreaConfigurationRoutes.this.panelDetails.revalidate();
        PanelAreaConfigurationRoutes.this.panelDetails.repaint();
      }

      // Runs on both paths. When selected and editing it adds the buttons back, and it selects the
      // new current route panel when there is one.
      PanelAreaConfigurationRoutes.this.selection();
    }

    @Override
    public void modified(Object object) {
    }

    @Override
    public void add(int index) {
    }

    @Override
    public void doubleClick(Object object[]) {
    }

    @Override
    public void delete(Object object[], KeyEvent key) {
    }

    @Override
    public void button(Object button, Object object[]) {
    }
  }
}
