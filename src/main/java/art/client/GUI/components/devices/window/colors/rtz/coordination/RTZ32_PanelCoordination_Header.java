/*
 * Shows a three-table header for one coordination route: identity fields; travel and stop figures
 * with a plan Distribution combo; and editable speed, time scale and offset. reload fills every
 * table from the route with events off, then enables the editable inputs according to the owning
 * panel's editable flag. Edits in the third table are written back to the route through
 * updateData. A Distribution choice pushes that plan number into each junction's combo through
 * setPlan. Both handlers finish by reloading the owning panel.
 */
package art.client.GUI.components.devices.window.colors.rtz.coordination;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Junction;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.JPanel;

public class RTZ32_PanelCoordination_Header extends JPanel {
  // Definition of data required to support this panel
  private RTZ32_PanelCoordination panelCoordination = null;
  /**
   * Kept so that reload() and the edit handlers act on the route last passed to reload.
   */
  private RTZ32_AreaInformation_Route route = null;

  // Definition of user interface components used by this panel
  private FlatTableInput table1 = null;
  private FlatTableInput table2 = null;
  private FlatTableInput table3 = null;

  // Definition of events
  private boolean events = false;
  private MyActionListener listener1 = new MyActionListener();
  /**
   * Filled once in initialise with the three numeric inputs and the Distribution combo; each
   * reload toggles their enabled state.
   */
  private final List<Component> editableComponents = new ArrayList<>();

  // *****************************************************************************************
  // * Construction functions
  // *****************************************************************************************

  public RTZ32_PanelCoordination_Header(final RTZ32_AreaInformation_Route route, final RTZ32_PanelCoordination panelCoordination) {
    this.route = route;
    this.panelCoordination = panelCoordination;

    initialise();
    reload();
  }

  // *****************************************************************************************
  // * Public user interface
  // *****************************************************************************************
  
  public void reload()                                            {
    reload(route);
  }
  public void reload(final RTZ32_AreaInformation_Route route)     {
    this.route = route;
    // Events stay off while the tables are filled, so any updateData call made during filling
    // returns without writing to the route; they are switched on again at the end.
    events = false;

    table1.setValue(Shared.getMessage("Number"), route.number);
    table1.setValue(Shared.getMessage("Name"), route.name);
    table1.setValue(Shared.getMessage("Description"), route.description);
    
    // Percentage above the optimal time, truncated toward zero: a travel time of 120 s against an
    // optimal 100 s gives (120 - 100) / 100 = 0.2, shown as 20%. A travel time below the optimal
    // time gives a negative figure.
    final int deviation = (int)(100.0 * (((double)route.getTravelTime() - route.getOptimalTime()) / route.getOptimalTime()));
    // Share of the travel time spent stopped: 30 s stopped out of 120 s gives 25%. Both divisions
    // are done in double, so a zero divisor yields infinity or NaN, which the int cast turns into
    // Integer.MAX_VALUE or 0.
    final int stoppedDeviation = (int)(100.0 * ((double)route.getStoppedTime() / (double)route.getTravelTime()));
    table2.setValue(Shared.getMessage("Travel time"), route.getTravelTime() + "s, " + Shared.getMessage("optimal") + " " + route.getOptimalTime() + "s, " + Shared.getMessage("deviation") + " " + deviation + "%");
    table2.setValue(Shared.getMessage("Stop information"), route.getStoppedTime() + ", " + stoppedDeviation + "%, " + route.stops + " " + Shared.getMessage("stops"));

    table3.setValue(Shared.getMessage("Speed (km/h)"), "" + route.speed);
    table3.setValue(Shared.getMessage("Time scale (seconds)"), "" + route.time);
    table3.setValue(Shared.getMessage("Sum offset (seconds)"), "0");

    // Only the inputs gathered in editableComponents are toggled; the identity and travel fields
    // are left as the table created them.
    editableComponents.forEach(component -> component.setEnabled(panelCoordination.editable));
    
    events = true;
  }

  // *****************************************************************************************
  // * User interface initialisation
  // *****************************************************************************************

  private void initialise()                                       {
    final FlatPanel panel1 = new FlatPanel();
    table1 = new FlatTableInput(150);
    table1.addTextField(Shared.getMessage("Number"), 22);
    table1.addTextField(Shared.getMessage("Name"), 22);
    table1.addTextField(Shared.getMessage("Description"), 22);
    panel1.setRaisedBorder(0, 0, 0, 1);
    panel1.setLayout(new BorderLayout());
    // All three table panels take table1's height plus one pixel, so they line up. The zero width
    // leaves horizontal sizing to the grid layouts.
    panel1.setPreferredSize(new Dimension(0, table1.getDimensionHeight() + 1));
    panel1.add(table1.getScrollPane(), BorderLayout.CENTER);
    
    final FlatPanel panel2 = new FlatPanel();
    final FlatPanel panel2_1 = new FlatPanel();
    table2 = new FlatTableInput(250);

    final List<Object> values = new ArrayList<>();
    values.add(" ");
    // The Distribution choices are a blank String entry followed by the Integers 1 to 18.
    Stream.iterate(1, val -> val + 1).limit(18).forEach(values::add);

    table2.addTextField(Shared.getMessage("Travel time"), 22);
    table2.addTextField(Shared.getMessage("Stop information"), 22);
    table2.addComboBox(Shared.getMessage("Distribution"), values, 22);
    // The handler is passed as a method-name string, so renaming setPlan or updateData means
    // changing these arguments too.
    table2.setField(Shared.getMessage("Distribution"), this, "setPlan");
    panel2_1.setRaisedBorder(0, 1, 0, 1);
    panel2_1.setLayout(new BorderLayout());
    panel2_1.setPreferredSize(new Dimension(0, table1.getDimensionHeight() + 1));
    panel2_1.add(table2.getScrollPane(), BorderLayout.CENTER);
    
    final FlatPanel panel2_2 = new FlatPanel();
    table3 = new FlatTableInput(250);
    table3.addNumericTextField(Shared.getMessage("Speed (km/h)"), 0.0, 255.0, 22);
    table3.addNumericTextField(Shared.getMessage("Time scale (seconds)"), 0.0, 3600.0, 22);
    table3.addNumericTextField(Shared.getMessage("Sum offset (seconds)"), -600.0, 600.0, 22);
    table3.setField(Shared.getMessage("Speed (km/h)"), this, "updateData");
    table3.setField(Shared.getMessage("Time scale (seconds)"), this, "updateData");
    table3.setField(Shared.getMessage("Sum offset (seconds)"), this, "updateData");
    panel2_2.setRaisedBorder(0, 1, 0, 0);
    panel2_2.setLayout(new BorderLayout());
    panel2_2.setPreferredSize(new Dimension(0, table1.getDimensionHeight() + 1));
    panel2_2.add(table3.getScrollPane(), BorderLayout.CENTER);

    editableComponents.add(table3.getComponentValue(Shared.getMessage("Speed (km/h)")));
    editableComponents.add(table3.getComponentValue(Shared.getMessage("Time scale (seconds)")));
    editableComponents.add(table3.getComponentValue(Shared.getMessage("Sum offset (seconds)")));
    editableComponents.add(table2.getComponentValue(Shared.getMessage("Distribution")));

    // panel2 places the travel table and the settings table side by side. The header itself splits
    // into two equal columns: panel1 on the left and panel2 on the right.
    panel2.setLayout(new GridLayout(1, 2));
    panel2.add(panel2_1);
    panel2.add(panel2_2);

    setLayout(new GridLayout(1, 2));
    setSize(new Dimension(128, 128));
    add(panel1);
    add(panel2);
  }

  // *****************************************************************************************
  // * Event listeners
  // *****************************************************************************************
  
  private void setPlan(final Object obj)                          {
    // The blank first entry is a String while plan numbers are Integers, so choosing the blank
    // changes nothing.
    if (obj instanceof String)
      return;
    
    final int planNumber = (int)obj;
    for (final RTZ32_AreaInformation_Junction jnc : route.junctions) {
      RTZ32_Controller controller = (RTZ32_Controller) Shared.model.modelDevices.getDevice(jnc.identifier);

      // Junctions that have no combo in the owning panel are skipped.
      final Optional<FlatComboBox> comboOpt = panelCoordination.getCombo(jnc);
      if (comboOpt.isPresent()) {
        for (int i = 0; i < comboOpt.get().getItemCount(); i ++) {
          final String str = String.valueOf(comboOpt.get().getItemAt(i));
          // Items are matched by their string form, so plan 7 matches either the number 7 or the
          // text "7". The first match wins.
          if (str != null && str.equals(String.valueOf(planNumber))) {
            comboOpt.get().setSelectedIndex(i);
            // After selecting the index, each item listener is called by hand with a SELECTED
            // event carrying the matched text, so the junction's own plan handling runs as it
            // would for a user choice.
            Stream.of(comboOpt.get().getItemListeners()).forEach(itemListener -> itemListener.itemStateChanged(new ItemEvent(comboOpt.get(), 0, str, ItemEvent.SELECTED)));
            break;
          }
        }
      }
    }

    // The owning panel is reloaded once, after every junction has been updated.
    panelCoordination.reload();
  }
  private void updateData(final Object obj)                       {
    // While reload is filling the tables, events is false and nothing is written.
    if (events) {
      // Each field must hold a whole number; text such as 12.5 or an empty field makes
      // Integer.parseInt throw NumberFormatException before the remaining fields are stored.
      route.speed = Integer.parseInt(table3.getValue(Shared.getMessage("Speed (km/h)")).toString());
      route.time = Integer.parseInt(table3.getValue(Shared.getMessage("Time scale (seconds)")).toString());
      route.additionalOffset = Integer.parseInt(table3.getValue(Shared.getMessage("Sum offset (seconds)")).toString());
      // The owning panel is reloaded only after all three values are stored, so it never sees a
      // partly updated route.
      panelCoordination.reload();
    }
  }

  // *****************************************************************************************
  // * Event classes
  // *****************************************************************************************

  public class MyActionListener implements ActionListener {
    /**
     * Performs the same write-back as updateData, guarded by the same events flag.
     */
    @Override
    public void actionPerformed(ActionEvent e)                    {
      if (events) {
        route.speed = Integer.parseInt(table3.getValue(Shared.getMessage("Speed (km/h)")).toString());
        route.time = Integer.parseInt(table3.getValue(Shared.getMessage("Time scale (seconds)")).toString());
        route.additionalOffset = Integer.parseInt(table3.getValue(Shared.getMessage("Sum offset (seconds)")).toString());
        panelCoordination.reload();
      }
    }
  }
    
}
