/*
 * Shows, for one route of an area, a table of the area's junctions and lets an editor include the
 * selected junctions in the route or exclude them. The constructor builds the widgets, then reload
 * fills the table from the area and route models. Table selection changes call back into
 * selection, which puts the Include and Exclude buttons in the owning window's menu only while the
 * panel is both selected and editing and at least one row is picked. Include and exclude change
 * the route object directly, re-sort it through the area, flip the row's flag in place and
 * repaint.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;
import art.library.model.devices.colors.area.configuration.AreaConfigurationRoute;
import art.library.model.devices.colors.area.configuration.AreaConfigurationRouteJunction;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class PanelAreaConfigurationRouteNetwork extends FlatPanel {
  private AreaConfigurationArea areaConfiguration = null;
  private AreaConfigurationRoute routeConfiguration = null;

  private FlatSplitPane splitPane = null;

  private FlatTableVerticalFilter tableJunctions = null;

  /**
   * editing decides whether junctions outside the route are listed and whether menu buttons may
   * appear. selected records whether this panel is active, so later table selections know whether
   * to show buttons.
   */
  private boolean editing = false;
  private boolean selected = false;

  private FlatButton buttonAllow = null;
  private FlatButton buttonDeny = null;

  private List<ActionListener> listeners = new ArrayList<>();

  /**
   * initialise must run first because reload reads tableJunctions. The models and flags are
   * assigned before reload because it reads all of them.
   */
  public PanelAreaConfigurationRouteNetwork(AreaConfigurationArea areaConfiguration, AreaConfigurationRoute routeConfiguration, boolean editing, boolean selected) {
    initialise();

    this.areaConfiguration = areaConfiguration;
    this.routeConfiguration = routeConfiguration;

    this.selected = selected;
    this.editing = editing;

    reload();
  }

  public void selection(boolean selected) {
    // The flag is stored before acting, so later table-selection callbacks reuse it.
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
    try {
      // Nothing happens unless both flags hold; buttons already in the menu are then left as they
      // are.
      if (this.selected && this.editing) {
        // The root must be a FlatWindow. If the panel is not yet in a window, or its root is
        // another type, the exception is swallowed and the menu is unchanged.
        FlatWindow w = (FlatWindow) SwingUtilities.getRoot(this);

        // Picked rows add the two buttons and no rows removes them, so the menu follows the table
        // selection.
        if (this.tableJunctions.getSelectedData().length > 0) {
          w.addButtonSeparator();
          w.addButtonMenu(this.buttonAllow);
          w.addButtonMenu(this.buttonDeny);

        } else {
          w.removeComponentMenu(this.buttonAllow);
          w.removeComponentMenu(this.buttonDeny);
        }

        w.addButtonSeparator();
        w.revalidate();
      }

    } catch (Exception ex) {
    }
  }

  /**
   * Removes the buttons whatever the flags are. reload calls it first, so every refresh starts
   * with neither button in the menu.
   */
  private void deselectionInternal() {
    try {
      FlatWindow w = (FlatWindow) SwingUtilities.getRoot(this);

      w.removeComponentMenu(this.buttonAllow);
      w.removeComponentMenu(this.buttonDeny);
      w.revalidate();
    } catch (Exception ex) {
    }
  }

  private void reload() {
    deselectionInternal();

    this.tableJunctions.table.clearSelection();

    List<MyJunction> ljunctions = new ArrayList<>();

    // Sequence numbers count only the listed rows, in the area's junction order. For example,
    // outside editing, if only the 2nd and 5th junctions of the area are on the route, they get 1
    // and 2.
    int count = 1;
    for (AreaConfigurationJunction junctionConfiguration : this.areaConfiguration.ljunction) {
      boolean active = this.routeConfiguration.existsJunction(junctionConfiguration.identifier);

      // junctions outside the route are only listed while editing
      if (active || this.editing) {
        // This may be null for a junction that is not on the route; the row's access and movement
        // fields then stay null.
        AreaConfigurationRouteJunction junctionRoute = this.routeConfiguration.getJunctionAccessMovement(junctionConfiguration.identifier);

        MyJunction fiberJunction = new MyJunction(junctionConfiguration.identifier, active, junctionRoute, count++);

        ljunctions.add(fiberJunction);
      }
    }

    this.tableJunctions.tableData.setData(ljunctions.toArray());

    // Re-applies the stored flag so the buttons match the table selection that was just cleared.
    selection(this.selected);

    repaint();
  }

  public void addListener(ActionListener listener) {
    this.listeners.add(listener);
  }

  private void initialise() {
    // creates buttons
    this.buttonAllow = new FlatButton(Shared.getMessage("&Include"));
    this.buttonAllow.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/up-hand.png"));
    // The preferred width is the label's text width.
    this.buttonAllow.setPreferredSize(new Dimension(this.buttonAllow.getStringWidth(), 0));
    this.buttonAllow.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        PanelAreaConfigurationRouteNetwork.this.include();
      }
    });

    this.buttonDeny = new FlatButton(Shared.getMessage("&Exclude"));
    this.buttonDeny.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/down-hand.png"));
    this.buttonDeny.setPreferredSize(new Dimension(this.buttonDeny.getStringWidth(), 0));
    this.buttonDeny.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        PanelAreaConfigurationRouteNetwork.this.exclude();
      }
    });

    // create splitpane
    this.splitPane = new FlatSplitPane();

    FlatPanel panelTable = new FlatPanel();
    this.tableJunctions = new FlatTableVerticalFilter("Table junctions");
    // The key strings match the MyJunction field names ("assigned", "identifier" and so on), so
    // renaming a field means renaming its key here as well.
    this.tableJunctions.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(" ", "assigned", .10f, false, true, 0));
    this.tableJunctions.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Junction"), "identifier", .50f, false, true, 0));
    this.tableJunctions.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Sequence number"), "sequenceNumber", .50f, false, true, 2));
    this.tableJunctions.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Direct access"), "directAccess", .50f, true, true, 2));
    this.tableJunctions.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Movement direct access"), "directMovement", .50f, true, true, 2));
    this.tableJunctions.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Reverse access"), "reverseAccess", .50f, true, true, 2));
    this.tableJunctions.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Movement reverse access"), "reverseMovement", .50f, true, true, 2));
    this.tableJunctions.addFlatTableListener(new MyFlatTableListener());
    this.tableJunctions.initialise();
    // The table is sorted by the column's title, so this must be the same message used for the
    // header above.
    this.tableJunctions.tableData.properties.sortNameColumn = Shared.getMessage("Junction");
    this.tableJunctions.tableData.properties.sortAscendent = true;
    // Multiple selection lets include and exclude act on several rows at once.
    this.tableJunctions.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    this.tableJunctions.setMinimumSize(new Dimension(0, 0));
    this.tableJunctions.setEditable(true);
    this.tableJunctions.allowEditing(true);

    panelTable.setLayout(new BorderLayout());
    panelTable.add(this.tableJunctions, BorderLayout.CENTER);
    panelTable.add(getPanelTitle(Shared.getMessage("Junctions")), BorderLayout.NORTH);
    panelTable.setMinimumSize(new Dimension(0, 0));
    // This 450 matches the divider location that the resize handler sets.
    panelTable.setPreferredSize(new Dimension(450, 450));

    FlatPanel panelDiagram = new FlatPanel();
    panelDiagram.setLayout(new BorderLayout());
    panelDiagram.add(getPanelTitle(Shared.getMessage("Diagram")), BorderLayout.NORTH);
    panelDiagram.setMinimumSize(new Dimension(0, 0));
    panelDiagram.setPreferredSize(new Dimension(0, 0));

    // create split elements
    this.splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    this.splitPane.setOneTouchExpandable();
    this.splitPane.changeDividerSize(16);

    // add components to interface
    this.splitPane.setLeftComponent(panelTable);
    this.splitPane.setRightComponent(panelDiagram);

    this.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // Every resize puts the divider back at 450 pixels, replacing any position the user
        // dragged to.
        if (PanelAreaConfigurationRouteNetwork.this.splitPane != null)
          PanelAreaConfigurationRouteNetwork.this.splitPane.setDividerLocation(450);
      }
    });

    setLayout(new BorderLayout());
    add(this.splitPane, BorderLayout.CENTER);
  }

  /**
   * Rows are changed in place rather than rebuilt by reload, so cells other than the assigned flag
   * keep the values they were loaded with.
   */
  private void include() {
    if (this.tableJunctions.getSelectedData().length > 0) {
      for (Object o : this.tableJunctions.getSelectedData()) {
        MyJunction junction = (MyJunction) o;

        this.routeConfiguration.addJunction(junction.identifier);

        junction.assigned = true;

        // sortRoute runs once for each selected row, right after that row's junction is added.
        this.areaConfiguration.sortRoute(this.routeConfiguration);
      }
    }

    repaint();
  }

  private void exclude() {
    if (this.tableJunctions.getSelectedData().length > 0) {
      for (Object o : this.tableJunctions.getSelectedData()) {
        MyJunction junction = (MyJunction) o;

        this.routeConfiguration.removeJunction(junction.identifier);

        // Clears the checkbox column for this row; the row stays listed because it is only shown
        // in editing mode anyway.
        junction.assigned = false;

        this.areaConfiguration.sortRoute(this.routeConfiguration);
      }
    }

    repaint();
  }

  /**
   * Builds a header strip from a one-title FlatTableInput. The strip's preferred height is the
   * title table's height plus one.
   */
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

  /**
   * Only the selection callback acts; the other callbacks do nothing.
   */
  private class MyFlatTableListener extends FlatTableListener {
    @Override
    public void selection(Object object[]) {
      // Re-runs the selection with the stored flag, so the buttons appear or vanish as rows are
      // picked or cleared.
      PanelAreaConfigurationRouteNetwork.this.selection(PanelAreaConfigurationRouteNetwork.this.selected);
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

  /**
   * One table row, read through its public fields. assigned means the junction is currently on the
   * route.
   */
  private class MyJunction {
    public String identifier;
    public boolean assigned = false;
    public int sequenceNumber;
    public String directAccess;
    public String directMovement;
    public String reverseAccess;
    public String reverseMovement;

    public MyJunction(String identifier, boolean assigned, AreaConfigurationRouteJunction junctionRoute, int sequenceNumber) {
      this.identifier = identifier;
      this.assigned = assigned;
      this.sequenceNumber = sequenceNumber;

      // Without route data for the junction, the four access and movement fields stay null.
      if (junctionRoute != null) {
        this.directAccess = junctionRoute.directAccess;
        this.directMovement = junctionRoute.directMovement;
        this.reverseAccess = junctionRoute.reverseAccess;
        this.reverseMovement = junctionRoute.reverseMovement;
      }
    }
  }
}
