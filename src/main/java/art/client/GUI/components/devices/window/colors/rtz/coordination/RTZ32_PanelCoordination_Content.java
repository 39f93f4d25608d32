/*
 * Holds the coordination diagram for one route inside a scrolling panel. The constructor sets a
 * BorderLayout and then calls reload. On its first call, reload builds the Diagram_Coordination
 * and its scroll pane; on every later call it only hands the new route to the existing diagram, so
 * the component tree is built once per panel.
 */
package art.client.GUI.components.devices.window.colors.rtz.coordination;

import art.client.GUI.components.devices.window.colors.rtz.coordination.components.Diagram_Coordination;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class RTZ32_PanelCoordination_Content extends JPanel {
  private RTZ32_PanelCoordination panelCoordination = null;
  private RTZ32_AreaInformation_Route route = null;
  /**
   * Created on the first reload, which the constructor runs, so it is set once construction
   * finishes.
   */
  public Diagram_Coordination diagram_Coordination = null;

  // *****************************************************************************************
  // * Construction functions
  // *****************************************************************************************
  
  public RTZ32_PanelCoordination_Content(final RTZ32_AreaInformation_Route route, final RTZ32_PanelCoordination panelCoordination) {
    this.route = route;
    this.panelCoordination = panelCoordination;

    // initialise must run first because reload adds the scroll pane with a BorderLayout.CENTER
    // constraint, which needs the layout already in place.
    initialise();
    reload();
  }

  // *****************************************************************************************
  // * Public user interface
  // *****************************************************************************************

  public void reload()                                            {
    reload(route);
  }
  public void reload(RTZ32_AreaInformation_Route route)           {
    // Stored before branching so a later call to the no-argument reload repeats this route.
    this.route = route;
    
    // Create diagram
    if (diagram_Coordination == null)                 {
      diagram_Coordination = new Diagram_Coordination(route, panelCoordination);
      final JScrollPane scrollPane = new JScrollPane(diagram_Coordination);

      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      // Vertical scrolling is off and the horizontal bar appears only when the diagram is wider
      // than the view, so the diagram scrolls sideways only.
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
      scrollPane.setBounds(50, 30, 300, 50);
      
      add(scrollPane, BorderLayout.CENTER);
    }
    else                              {
      // Later reloads reuse the same diagram and scroll pane instead of adding another component
      // to the panel.
      diagram_Coordination.reload(route);
    }
  }
  public void edit(boolean value)                                 {
    
  }

  // *****************************************************************************************
  // * User interface initialisation
  // *****************************************************************************************

  private void initialise()                                       {
    setLayout(new BorderLayout());
  }

}
