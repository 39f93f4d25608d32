/*
 * Edits one route of an area: three FlatTableInput tables for the text, coordination and platoon
 * fields, with a route network panel placed below them. The constructor stores its arguments,
 * initialise builds the layout, and reload fills the tables and binds each one back to the route.
 * Selection and deselection are passed on to the network panel. Changes to the route identifier,
 * name and area go through private methods that also refresh the caller-supplied components, and
 * an identifier change also renames matching tabs.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationRoute;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.event.ChangeListener;

@SuppressWarnings("deprecation")
public class PanelAreaConfigurationRoute extends FlatPanel {
  private AreaConfigurationArea areaConfiguration = null;
  private AreaConfigurationRoute routeConfiguration = null;
  /**
   * Components supplied by the caller and repainted after an identifier, name or area change. Any
   * FlatTabbedPane among them has its tab titles checked on an identifier change.
   */
  private Component[] components = null;
  private FlatTabbedPane flatTabbedPane = null;
  private PanelAreaConfigurationRouteNetwork panelAreaConfigurationRouteNetwork = null;
  @SuppressWarnings("unused")
  private ChangeListener myChangeListener = null;
  private boolean editing = false;
  /**
   * Passed on to the network panel when it is created, and checked by reload to re-apply
   * selection.
   */
  private boolean selected = false;
  private FlatTableInput table1 = null;
  private FlatTableInput table2 = null;
  private FlatTableInput table3 = null;

  public PanelAreaConfigurationRoute(AreaConfigurationArea areaConfiguration, AreaConfigurationRoute routeConfiguration, Component[] components, boolean editing, boolean selected) {
    this.areaConfiguration = areaConfiguration;
    this.routeConfiguration = routeConfiguration;
    this.editing = editing;
    this.selected = selected;
    this.components = components;
    initialise();
    reload();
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
    // The network panel is deselected before it is selected again. Any exception from either call
    // is swallowed.
    deselectionInternal();
    try {
      panelAreaConfigurationRouteNetwork.selection();
    }
    catch ( Exception e ) {}
  }

  private void deselectionInternal() {
    try {
      panelAreaConfigurationRouteNetwork.deselection();
    }
    catch ( Exception e ) {}
  }

  /**
   * Fills the three tables from the route and binds each field back to it. An exception here skips
   * the rest of the filling, but the selection state and repaint are still applied.
   */
  private void reload() {
    deselectionInternal();
    try {
      // Configuración de la ruta
      table1.setEditable(editing);
      table2.setEditable(editing);
      table3.setEditable(editing);
      // The displayed values come from the route; the setField calls below then tie each entry
      // back to it.
      table1.setValue(Shared.getMessage("Route"), routeConfiguration.identifier);
      table1.setValue(Shared.getMessage("Name"), routeConfiguration.name);
      table1.setValue(Shared.getMessage("Description"), routeConfiguration.description);
      table1.setValue(Shared.getMessage("Area"), routeConfiguration.group);
      table2.setValue(Shared.getMessage("Number of directions"), "" + routeConfiguration.directions);
      // The stored ints are indices into the algorithms and calculations arrays built in
      // initialise, so reordering those arrays changes what each stored value means.
      table2.setValueIndex(Shared.getMessage("Alghorithm coordination"), routeConfiguration.defaultAlgorithm);
      table2.setValueIndex(Shared.getMessage("Speed calculation (direct)"), routeConfiguration.directDirectionSpeedCalculation);
      table2.setValueIndex(Shared.getMessage("Speed calculation (reverse)"), routeConfiguration.reverseDirectionSpeedCalculation);
      table2.setValue(Shared.getMessage("Forced speed (direct)"), "" + routeConfiguration.directDirectionForcedSpeed);
      table2.setValue(Shared.getMessage("Forced speed (reverse)"), "" + routeConfiguration.reverseDirectionForcedSpeed);
      table2.setValue(Shared.getMessage("Speed x cycle"), "" + routeConfiguration.speedxCycle);
      table3.setValue(Shared.getMessage("Platoon coefficient (direct)"), "" + routeConfiguration.directDirectionPlatoonTimeCoeffient);
      table3.setValue(Shared.getMessage("Platoon coefficient (reverse)"), "" + routeConfiguration.reverseDirectionPlatoonTimeCoeffient);
      // Each string names either a routeConfiguration field or, for Route, Name and Area, one of
      // this panel's change methods, so the strings must track those names.
      table1.setField(Shared.getMessage("Route"), this, "changeIdentifier");
      table1.setField(Shared.getMessage("Name"), this, "changeName");
      table1.setField(Shared.getMessage("Description"), routeConfiguration, "description");
      table1.setField(Shared.getMessage("Area"), this, "changeGroup");
      table2.setField(Shared.getMessage("Number of directions"), routeConfiguration, "directions");
      table2.setFieldIndex(Shared.getMessage("Alghorithm coordination"), routeConfiguration, "defaultAlgorithm");
      table2.setFieldIndex(Shared.getMessage("Speed calculation (direct)"), routeConfiguration, "directDirectionSpeedCalculation");
      table2.setFieldIndex(Shared.getMessage("Speed calculation (reverse)"), routeConfiguration, "reverseDirectionSpeedCalculation");
      table2.setField(Shared.getMessage("Forced speed (direct)"), routeConfiguration, "directDirectionForcedSpeed");
      table2.setField(Shared.getMessage("Forced speed (reverse)"), routeConfiguration, "reverseDirectionForcedSpeed");
      table2.setField(Shared.getMessage("Speed x cycle"), routeConfiguration, "speedxCycle");
      table3.setField(Shared.getMessage("Platoon coefficient (direct)"), routeConfiguration, "directDirectionPlatoonTimeCoeffient");
      table3.setField(Shared.getMessage("Platoon coefficient (reverse)"), routeConfiguration, "reverseDirectionPlatoonTimeCoeffient");
    }
    catch ( Exception e ) {}
    // This runs even when filling failed, because the try block above has already ended.
    if (selected) {
      selectionInternal();
    }
    revalidate();
    repaint();
  }

  private void initialise() {
    try {
      FlatPanel panel1 = new FlatPanel();
      // Index order here is the stored defaultAlgorithm value, from 0 for Undefined to 4 for
      // Simultaneous.
      String[] algorithms = new String[] {
        Shared.getMessage("Undefined"),
        Shared.getMessage("Direct direction"),
        Shared.getMessage("Reverse direction"),
        Shared.getMessage("Bidirectional"),
        Shared.getMessage("Simultaneous")
      };
      // Index order here is the stored speed-calculation value, from 0 for Undefined to 3 for
      // Forced speed.
      String[] calculations = new String[] {
        Shared.getMessage("Undefined"),
        Shared.getMessage("Constant speed x capacity"),
        Shared.getMessage("Detectors"),
        Shared.getMessage("Forced speed")
      };
      // Text fields
      FlatPanel panel2 = new FlatPanel();
      table1 = new FlatTableInput(200);
      table1.addTextField(Shared.getMessage("Route"), 24);
      table1.addTextField(Shared.getMessage("Name"), 24);
      table1.addTextField(Shared.getMessage("Description"), 24);
      table1.addTextField(Shared.getMessage("Area"), 24);
      table1.revalidate();
      panel2.setLayout(new BorderLayout());
      panel2.add(table1.getScrollPane());
      panel2.setPreferredSize(new Dimension(0, table1.getDimensionHeight() + 1));
      // Coordination
      FlatPanel panel3 = new FlatPanel();
      FlatPanel panel4 = new FlatPanel();
      table2 = new FlatTableInput(200);
      // Number of directions accepts 0 to 8, and the forced speeds accept 0 to 255.
      table2.addNumericTextField(Shared.getMessage("Number of directions"), 0.0, 8.0, 24);
      table2.addComboBox(Shared.getMessage("Alghorithm coordination"), algorithms, 24);
      table2.addComboBox(Shared.getMessage("Speed calculation (direct)"), calculations, 24);
      table2.addComboBox(Shared.getMessage("Speed calculation (reverse)"), calculations, 24);
      table2.addNumericTextField(Shared.getMessage("Forced speed (direct)"), 0.0, 255.0, 24);
      table2.addNumericTextField(Shared.getMessage("Forced speed (reverse)"), 0.0, 255.0, 24);
      table2.addNumericTextField(Shared.getMessage("Speed x cycle"), 0.0, 0.0, 24);
      table2.setMeasurementUnits(Shared.getMessage("Forced speed (direct)"), Shared.getMessage("km/h"), 100, 0);
      table2.setMeasurementUnits(Shared.getMessage("Forced speed (reverse)"), Shared.getMessage("km/h"), 100, 0);
      table2.setMeasurementUnits(Shared.getMessage("Forced speed (reverse)"), Shared.getMessage("km/h"), 100, 0);
      table2.setMeasurementUnits(Shared.getMessage("Speed x cycle"), Shared.getMessage("km/h x seconds"), 100, 0);
      table2.revalidate();
      panel4.setLayout(new BorderLayout());
      panel4.add(table2.getScrollPane());
      panel4.setRaisedBorder(0, 0, 0, 1);
      // Platoon
      FlatPanel panel5 = new FlatPanel();
      table3 = new FlatTableInput(200);
      table3.addNumericTextField(Shared.getMessage("Platoon coefficient (direct)"), 0.0, 0.0, 24);
      table3.addNumericTextField(Shared.getMessage("Platoon coefficient (reverse)"), 0.0, 0.0, 24);
      table3.revalidate();
      panel5.setLayout(new BorderLayout());
      panel5.add(table3.getScrollPane());
      panel5.setRaisedBorder(0, 1, 0, 0);
      panel3.setLayout(new GridLayout(1, 2));
      panel3.add(panel4);
      panel3.add(panel5);
      panel1.setLayout(new BorderLayout());
      panel1.add(panel2, BorderLayout.NORTH);
      panel1.add(panel3, BorderLayout.CENTER);
      panel1.setRaisedBorder(0, 0, 1, 0);
      FlatPanel panel6 = new FlatPanel();
      // The network panel is built from the fields the constructor has already set, so initialise
      // must follow those assignments.
      panelAreaConfigurationRouteNetwork = new PanelAreaConfigurationRouteNetwork(areaConfiguration, routeConfiguration, editing, selected);
      panel6.setLayout(new BorderLayout());
      panel6.add(panelAreaConfigurationRouteNetwork, BorderLayout.CENTER);
      panel6.setRaisedBorder(1, 0, 0, 0);
      setLayout(new BorderLayout());
      setDoubleBuffered(true);
      add(panel1, BorderLayout.NORTH);
      add(panel6, BorderLayout.CENTER);
    }
    catch ( Exception e ) {}
  }

  // Cambio del identificador de la ruta
  private void changeIdentifier(String value) {
    try {
      // The route is renamed before the loop, so the new identifier stays on the route even if
      // refreshing a component throws. Tab titles are compared case-insensitively: with previous
      // identifier "R1", tabs titled "R1" and "r1" both become the new value.
      String previousIdentifier = routeConfiguration.identifier;
      routeConfiguration.identifier = value;
      for (Component component : components) {
        if (component instanceof FlatTabbedPane) {
          FlatTabbedPane flatTabbedPane = (FlatTabbedPane) component;
          // The component count is used as the tab count for the pane.
          for (int i = 0; i < flatTabbedPane.getComponentCount(); i++) {
            if (flatTabbedPane.getTitleAt(i).equalsIgnoreCase(previousIdentifier)) {
              flatTabbedPane.setTitleAt(i, value);
            }
          }
        }
        // Every supplied component is repainted, not only the tabbed panes.
        component.repaint();
      }
    }
    catch ( Exception e ) {}
  }

  // Cambio del nombre de la ruta
  private void changeName(String value) {
    try {
      // Only the route's name changes; every supplied component is repainted so it shows the new
      // name.
      routeConfiguration.name = value;
      for (Component component : components) {
        component.repaint();
      }
    }
    catch ( Exception e ) {}
  }

  // Cambio del identificador de área
  private void changeGroup(String value) {
    try {
      // Only the route's area changes; every supplied component is repainted, as for a name
      // change.
      routeConfiguration.group = value;
      for (Component component : components) {
        component.repaint();
      }
    }
    catch ( Exception e ) {}
  }
}
