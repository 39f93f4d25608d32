/*
 * Shows, for one area configuration, every subcontroller of every M_Controller device as a table
 * row beside a network diagram, and lets the user include or exclude the selected rows in the
 * area. reload rebuilds the rows from the shared device model, marking each one that the area
 * already holds, and hands the area to the diagram. Include and Exclude change the area and the
 * row flags, then notify the listeners registered through addListener. When the panel is selected
 * in editing mode it adds its Include, Exclude, Junctions and Links buttons to the enclosing
 * FlatWindow's menu, and it removes them again on deselection.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;
import art.library.model.devices.colors.controller.M.M_Controller;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

@SuppressWarnings("deprecation")
public class PanelAreaConfigurationNetwork extends FlatPanel {
  /**
   * Area edited by Include and Exclude; it is replaced on every reload.
   */
  private AreaConfigurationArea areaConfiguration = null;
  private FlatSplitPane flatSplitPane1 = null;
  private FlatTableVerticalFilter table1 = null;
  private PanelAreaConfigurationNetworkDiagram panelAreaConfigurationNetworkDiagram = null;
  /**
   * When false, selectionInternal adds no menu buttons, so the area cannot be changed from this
   * panel.
   */
  private boolean editing = false;
  /**
   * Last selection state, kept so that reload and table selection events can re-apply the same
   * menu state.
   */
  private boolean selected = false;
  private FlatToggleButton buttonJunction = null;
  private FlatToggleButton buttonLink = null;
  private FlatButton buttonAllow = null;
  private FlatButton buttonDeny = null;
  private List<ActionListener> llistener = new ArrayList<ActionListener>();

  /**
   * initialise must run first because reload uses table1 and the diagram panel. initialise builds
   * the diagram while areaConfiguration is still null and editing is false, and reload then passes
   * it the real values.
   */
  public PanelAreaConfigurationNetwork(AreaConfigurationArea areaConfiguration, boolean editing) {
    initialise();
    this.reload(areaConfiguration, editing);
  }

  public void selection(boolean value) {
    selected = value;
    if (value) {
      selectionInternal();
    }
    else {
      deselectionInternal();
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

  private void selectionInternal() {
    try {
      // Include and Exclude are added only while table rows are selected and are removed
      // otherwise. Junctions and Links are added whenever the panel is selected and editing. Any
      // exception, such as the root not being a FlatWindow, is swallowed, so the menu is left
      // unchanged.
      if (selected && editing) {
        @SuppressWarnings("static-access")
        FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
        if (table1.getSelectedData().length > 0) {
          window.addButtonSeparator();
          window.addButtonMenu(buttonAllow);
          window.addButtonMenu(buttonDeny);
        }
        else {
          window.removeComponentMenu(buttonAllow);
          window.removeComponentMenu(buttonDeny);
        }
        window.addButtonSeparator();
        window.addButtonMenu(buttonJunction);
        window.addButtonMenu(buttonLink);
        window.revalidate();
      }
    }
    catch ( Exception e ) {}
  }

  /**
   * Rows are matched on the controller identifier alone, and the loop stops at the first match, so
   * for a controller with several subcontrollers only the first row found for it is selected. If
   * no row matches, the existing selection is kept. Either way the panel is then marked selected
   * and its menu buttons are shown.
   */
  public void setSelected(AreaConfigurationJunction junction) {
    for (Object obj : table1.getData()) {
      MyJunction myJunction = MyJunction.class.cast(obj);
      if (myJunction.controller.equals(junction.controller)) {
        table1.setSelectedObjects(new Object[] {obj});
        break;
      }
    }
    selection(true);
    table1.repaint();
  }

  private void deselectionInternal() {
    try {
      @SuppressWarnings("static-access")
      FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
      window.removeComponentMenu(buttonAllow);
      window.removeComponentMenu(buttonDeny);
      window.removeComponentMenu(buttonJunction);
      window.removeComponentMenu(buttonLink);
      window.revalidate();
    }
    catch ( Exception e ) {}
  }

  public void reload(AreaConfigurationArea areaConfiguration, boolean editing) {
    this.areaConfiguration = areaConfiguration;
    this.editing = editing;
    // The menu buttons are removed first; selection(selected) at the end adds them back to match
    // the new editing flag and the now empty row selection.
    deselectionInternal();
    // Se rellena la tabla de controladores
    List<MyJunction> ljunction = new ArrayList<MyJunction>();
    List<Device> ldevices = Shared.model.modelDevices.getDevices(M_Controller.class.getName());
    for (Device mcontroller : ldevices) {
      M_ControllerConfiguration configuration = (M_ControllerConfiguration) mcontroller.getDeviceConfiguration();
      for (M_SubcontrollerConfiguration msubcontroller : configuration.lsubcontroller) {
        // A row is marked assigned when the area already holds a junction under the same derived
        // identifier.
        String identifier = getIdentifier(mcontroller, msubcontroller);
        boolean exists = areaConfiguration.existsJunction(identifier);
        ljunction.add(new MyJunction((M_Controller) mcontroller, msubcontroller, exists));
      }
    }
    // The selection is cleared before the new row objects are set, so no selected row is left
    // pointing at an object from the old data.
    table1.table.clearSelection();
    table1.tableData.setData(ljunction.toArray());
    panelAreaConfigurationNetworkDiagram.reload(areaConfiguration, editing);
    selection(selected);
    repaint();
  }

  public void addListener(ActionListener listener) {
    llistener.add(listener);
  }

  /**
   * Each listener receives a new ACTION_PERFORMED event whose source is this panel and whose
   * command is null.
   */
  private void fireListeners() {
    for (ActionListener listener : llistener) {
      listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
    }
  }

  private void initialise() {
    try {
      buttonAllow = new FlatButton(Shared.getMessage("&Include"));
      buttonAllow.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/up-hand.png"));
      buttonAllow.setPreferredSize(new Dimension(buttonAllow.getStringWidth(), 0));
      buttonAllow.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          include();
        }
      });
      buttonDeny = new FlatButton(Shared.getMessage("&Exclude"));
      buttonDeny.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/down-hand.png"));
      buttonDeny.setPreferredSize(new Dimension(buttonDeny.getStringWidth(), 0));
      buttonDeny.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          exclude();
        }
      });
      buttonJunction = new FlatToggleButton(Shared.getMessage("&Junctions"));
      buttonJunction.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/share.png"));
      buttonJunction.setPreferredSize(new Dimension(buttonJunction.getStringWidth(), 0));
      buttonJunction.setSelected(true);
      // Junctions and Links act as a pair: each handler keeps its own toggle active and clears
      // the other, so exactly one mode shows as active.
      buttonJunction.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          buttonJunction.setSelected(true);
          buttonLink.setSelected(false);
          panelAreaConfigurationNetworkDiagram.operationJunctions();
        }
      });
      buttonLink = new FlatToggleButton(Shared.getMessage("&Links"));
      buttonLink.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/crossed-arrows.png"));
      buttonLink.setPreferredSize(new Dimension(buttonLink.getStringWidth(), 0));
      buttonLink.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          buttonLink.setSelected(true);
          buttonJunction.setSelected(false);
          panelAreaConfigurationNetworkDiagram.operationLinks();
        }
      });
      flatSplitPane1 = new FlatSplitPane();
      FlatPanel panel1 = new FlatPanel();
      table1 = new FlatTableVerticalFilter("Table junctions");
      // The property names assigned, group and identifier match the MyJunction fields that fill
      // these columns.
      table1.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(" ", "assigned", 0.1F, false, true, 0));
      table1.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Area"), "group", 0.6F, false, true, 2));
      table1.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Junction"), "identifier", 0.3F, false, true, 2));
      table1.addFlatTableListener(new MyFlatTableListener1());
      table1.initialise();
      // Rows are sorted ascending by the Junction column, that is, by the derived identifier.
      table1.tableData.properties.sortNameColumn = Shared.getMessage("Junction");
      table1.tableData.properties.sortAscendent = true;
      table1.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      table1.setMinimumSize(new Dimension(0, 0));
      table1.setEditable(true);
      table1.allowEditing(false);
      panel1.setLayout(new BorderLayout());
      panel1.add(table1, BorderLayout.CENTER);
      panel1.add(getPanelTitle(Shared.getMessage("Junctions")), BorderLayout.NORTH);
      panel1.setMinimumSize(new Dimension(0, 0));
      panel1.setPreferredSize(new Dimension(450, 450));
      FlatPanel panel2 = new FlatPanel();
      panelAreaConfigurationNetworkDiagram = new PanelAreaConfigurationNetworkDiagram(areaConfiguration, editing);
      panel2.setLayout(new BorderLayout());
      panel2.add(getPanelTitle(Shared.getMessage("Diagram")), BorderLayout.NORTH);
      panel2.add(panelAreaConfigurationNetworkDiagram, BorderLayout.CENTER);
      panel2.setMinimumSize(new Dimension(0, 0));
      panel2.setPreferredSize(new Dimension(0, 0));
      flatSplitPane1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
      flatSplitPane1.setOneTouchExpandable();
      flatSplitPane1.changeDividerSize(16);
      flatSplitPane1.setLeftComponent(panel1);
      flatSplitPane1.setRightComponent(panel2);
      // The divider is put back at 450 on every resize, the same width as panel1's preferred
      // width.
      this.addComponentListener(new ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
          if (flatSplitPane1 != null) {
            flatSplitPane1.setDividerLocation(450);
          }
        }
      });
      setLayout(new BorderLayout());
      add(flatSplitPane1, BorderLayout.CENTER);
    }
    catch ( Exception e ) {}
  }

  // Incluir unión
  private void include() {
    // Every selected row is added to the area under its derived identifier and flagged. Listeners
    // are fired once, and only when at least one row was selected; the repaint always runs so the
    // check column shows the new flags.
    if (table1.getSelectedData().length > 0) {
      for (Object object : table1.getSelectedData()) {
        MyJunction junction = (MyJunction) object;
        areaConfiguration.addJunction(junction.identifier, junction.controller, junction.subcontroller);
        junction.assigned = true;
      }
      fireListeners();
    }
    repaint();
  }

  // Excluir unión
  private void exclude() {
    // Mirrors include: each selected identifier is removed from the area and its row flag is
    // cleared, with one listener notification only when there was a selection.
    if (table1.getSelectedData().length > 0) {
      for (Object object : table1.getSelectedData()) {
        MyJunction junction = (MyJunction) object;
        areaConfiguration.removeJunction(junction.identifier);
        junction.assigned = false;
      }
      fireListeners();
    }
    repaint();
  }

  // Devuelve el panel título
  private FlatPanel getPanelTitle(String message) {
    FlatPanel panel = new FlatPanel();
    FlatTableInput table = new FlatTableInput(200);
    table.addTitle(message, 24);
    table.revalidate();
    panel.setLayout(new BorderLayout());
    // The panel is one pixel taller than the title table, next to the one-pixel border set below.
    panel.setPreferredSize(new Dimension(0, table.getDimensionHeight() + 1));
    panel.add(table.getScrollPane(), BorderLayout.NORTH);
    panel.setRaisedBorder(0, 0, 1, 0);
    return panel;
  }

  // Identificador de la unión
  private String getIdentifier(Device device, M_SubcontrollerConfiguration subcontroller) {
    // The first four digits are the device number divided by ten, zero-padded. A fifth digit is
    // added: 0 when the controller has a single subcontroller, otherwise that subcontroller's
    // number. Example: number 1230 gives "0123", so a single-subcontroller controller yields
    // "01230", and subcontroller 2 of a multi-subcontroller controller yields "01232".
    DecimalFormat formato1 = new DecimalFormat("0000");
    M_Controller m_controller = (M_Controller) device;
    String identifier = formato1.format(((DeviceInformation) m_controller.information).number / 10);
    if (m_controller.getDeviceConfiguration().lsubcontroller.size() == 1) {
      return identifier + "0";
    }
    else {
      return identifier + subcontroller.number;
    }
  }

  // Clase MyJunction
  private class MyJunction {
    public String identifier;
    public String controller = null;
    public int subcontroller = 0;
    public boolean assigned = false;
    public String group = null;
    public String location = null;

    /**
     * This constructor leaves identifier and controller null.
     */
    public MyJunction() {}

    public MyJunction(M_Controller controller, M_SubcontrollerConfiguration subcontroller, boolean assigned) {
      identifier = getIdentifier(controller, subcontroller);
      this.controller = controller.getIdentifier();
      this.subcontroller = subcontroller.number;
      this.assigned = assigned;
      this.group = controller.information.group;
      this.location = controller.information.location;
    }
  }

  // Eventos tabla
  private class MyFlatTableListener1 extends FlatTableListener {
    /**
     * Re-runs selection with the current flag so that Include and Exclude appear or disappear as
     * rows are picked. The diagram's own selection is cleared at the same time.
     */
    public void selection(Object[] data) {
      PanelAreaConfigurationNetwork.this.selection(PanelAreaConfigurationNetwork.this.selected);
      panelAreaConfigurationNetworkDiagram.clearSelection();
    }

    /**
     * The remaining table events are ignored.
     */
    public void doubleClick(Object[] data) {}

    public void modified(Object object) {}

    public void add(int index) {}

    public void delete(Object[] data, KeyEvent evt) {}

    @SuppressWarnings({"hiding"})
    public void button(Object source, Object[] data) {}
  }
}
