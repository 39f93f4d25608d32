/*
 * Shows one tab per ordered pair of distinct structures of a subcontroller, and each tab holds a
 * PanelConfigurationSubcontrollerConflictiveTransition_K for that pair's conflictive transition.
 * reload rebuilds every tab: for each pair it finds the stored transition, or creates one and
 * appends it to the subcontroller's list, so opening the panel can add entries to the model.
 * Selection reloads, retitles tabs with "?" for structures that do not exist, and forwards
 * selection to the chosen tab. A change listener moves selection and deselection between tabs as
 * the user switches, and editable state is pushed down to every tab.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_ConflictiveTransition;

import java.awt.BorderLayout;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//======================================================================================================================
public class PanelConfigurationSubcontrollerConflictivesTransitions_K extends PanelConfigurationGeneric {

//==================================================================================================Version-Attributes

  private int version = 2;

//==================================================================================================CONFIGURATION-ELEMS

  private M_ControllerConfiguration m_controllerConfiguration = null;
  private M_SubcontrollerConfiguration m_subcontrollerConfiguration = null;
  private FlatTabbedPane flatTabbedPane = null;

//====================================================================================================GRAPHIC-ELEMS
  private PanelConfigurationGeneric panelSelected = null;

//======================================================================================================ATTRIBUTES

  private ChangeListener myChangeListener = null;

//================================================================================================PUBLIC-FUNCTIONALITY
//    -------------------------------------------------------------------------------------------------CONSTRUCTOR
  public PanelConfigurationSubcontrollerConflictivesTransitions_K(M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontrollerConfiguration) {
    version = m_controllerConfiguration.version;
    this.m_controllerConfiguration = m_controllerConfiguration;
    this.m_subcontrollerConfiguration = m_subcontrollerConfiguration;

    initialise();
    reload();
  }

  @Override
  public void editable(boolean flag) {
    super.editable(flag);

    // reload only ever adds transition panels as tabs, so this cast holds for each tab.
    for (int i = 0; i < flatTabbedPane.getTabCount(); i++) {
      PanelConfigurationSubcontrollerConflictiveTransition_K panel = (PanelConfigurationSubcontrollerConflictiveTransition_K) flatTabbedPane.getComponentAt(i);
      panel.editable(flag);
    }
  }

  @Override
  public void selection() {
    // Reload first, so the titles below are set on the freshly built tabs.
    reload();

    for (int i = 0; i < flatTabbedPane.getTabCount(); i++) {
      PanelConfigurationSubcontrollerConflictiveTransition_K panel = (PanelConfigurationSubcontrollerConflictiveTransition_K) flatTabbedPane.getComponentAt(i);
      ALUVISA_ConflictiveTransition conflictiveTransition = panel.getConflictiveTransition();
      // A structure number without a matching structure is shown as "?", for example "2 > ?".
      String sourceName = m_subcontrollerConfiguration.existsAluvisaStructure(conflictiveTransition.sourcePlan) ? (conflictiveTransition.sourcePlan) + "" : "?";
      String destinationName = m_subcontrollerConfiguration.existsAluvisaStructure(conflictiveTransition.destinationPlan) ? (conflictiveTransition.destinationPlan) + "" : "?";

      flatTabbedPane.setTitleAt(i, sourceName + " > " + destinationName);
    }

    if (panelSelected != null) {
      panelSelected.selection();
    }
  }

  @Override
  public void deselection() {
    if (panelSelected != null) {
      panelSelected.deselection();
    }
  }

  @Override
  public void grants() {
  }

//===========================================================================================PRIVATE-FUNCTIONALITY
//    -----------------------------------------------------------------------------------------------------RELOAD
  private void reload() {
    // Remembered before the rebuild, so the same tab position is reselected when it still exists.
    int selectedIndex = flatTabbedPane.getSelectedIndex();
    flatTabbedPane.removeAll();
    // The listener is off while tabs are added, so adding them triggers no selection or
    // deselection; panelSelected is set by hand afterwards.
    flatTabbedPane.removeChangeListener(myChangeListener);

    // Forward pairs link each structure to every later one in list order; with structures numbered
    // 1, 2, 3 this adds 1 > 2, 1 > 3 and 2 > 3.
    for (int i = 0; i < m_subcontrollerConfiguration.listStructure.size(); i++) {
      int sourceStructure = m_subcontrollerConfiguration.listStructure.get(i).number;

      for (int j = i + 1; j < m_subcontrollerConfiguration.listStructure.size(); j++) {
        int destinationStructure = m_subcontrollerConfiguration.listStructure.get(j).number;
        ALUVISA_ConflictiveTransition conflictive = getConflictiveTransition(sourceStructure, destinationStructure);

        // A new child panel is built for every pair on every reload, and its constructor also
        // renumbers the transition's intergreens.
        PanelConfigurationSubcontrollerConflictiveTransition_K panelConflictiveTransition = new PanelConfigurationSubcontrollerConflictiveTransition_K(m_controllerConfiguration, m_subcontrollerConfiguration, conflictive, this);
        panelConflictiveTransition.editable(isEditable());
        
        flatTabbedPane.addTab(conflictive.sourcePlan + " > " + conflictive.destinationPlan, panelConflictiveTransition);
      }
    }

    // Reverse pairs run from the last structure back; with 1, 2, 3 this adds 3 > 2, 3 > 1 and 2 >
    // 1, giving n(n - 1) tabs for n structures, six here.
    for (int i = m_subcontrollerConfiguration.listStructure.size() - 1; i > 0; i--) {
      int sourceStructure = m_subcontrollerConfiguration.listStructure.get(i).number;

      for (int j = i - 1; j >= 0; j--) {
        int destinationStructure = m_subcontrollerConfiguration.listStructure.get(j).number;
        ALUVISA_ConflictiveTransition conflictive = getConflictiveTransition(sourceStructure, destinationStructure);

        PanelConfigurationSubcontrollerConflictiveTransition_K panelConflictiveTransition = new PanelConfigurationSubcontrollerConflictiveTransition_K(m_controllerConfiguration, m_subcontrollerConfiguration, conflictive, this);
        panelConflictiveTransition.editable(isEditable());
        
        flatTabbedPane.addTab(conflictive.sourcePlan + " > " + conflictive.destinationPlan, panelConflictiveTransition);
      }
    }

    // An index past the new tab count is ignored, for example 5 after the tabs drop to two, and
    // the pane keeps its default selection.
    if (selectedIndex >= 0 && selectedIndex < flatTabbedPane.getTabCount()) {
      flatTabbedPane.setSelectedIndex(selectedIndex);
    }
    panelSelected = (PanelConfigurationGeneric) flatTabbedPane.getSelectedComponent();
    flatTabbedPane.addChangeListener(myChangeListener);

    revalidate();
    repaint();
  }

  //    ------------------------------------------------------------------------------------------INITIALISE
  private void initialise() {
    flatTabbedPane = new FlatTabbedPane();
    flatTabbedPane.allowTitleChange(false);
    // On a tab switch the old panel is deselected before the new one is selected, so the old
    // panel's menu buttons leave the window before the new panel adds its own.
    flatTabbedPane.addChangeListener(myChangeListener = new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        if (panelSelected != null) {
          panelSelected.deselection();
        }

        panelSelected = (PanelConfigurationGeneric) flatTabbedPane.getSelectedComponent();

        if (panelSelected != null) {
          panelSelected.selection();
        }
      }
    });

    setLayout(new BorderLayout());
    add(flatTabbedPane, "Center");
  }

  /**
   * Linear search for the first stored transition with this exact source and destination;
   * direction matters, so 1 > 2 and 2 > 1 are separate entries.
   */
  private ALUVISA_ConflictiveTransition getConflictiveTransition(int source, int destination) {
    for (ALUVISA_ConflictiveTransition conflictiveTransition : m_subcontrollerConfiguration.listConflictiveTransition) {
      if (conflictiveTransition.sourcePlan == source && conflictiveTransition.destinationPlan == destination) {
        return conflictiveTransition;
      }
    }

    // When no entry exists, an empty transition is created and appended to the subcontroller's
    // list, so reload grows the model as a side effect.
    ALUVISA_ConflictiveTransition conflictiveTransition = new ALUVISA_ConflictiveTransition();
    conflictiveTransition.sourcePlan = source;
    conflictiveTransition.destinationPlan = destination;
    m_subcontrollerConfiguration.listConflictiveTransition.add(conflictiveTransition);

    return conflictiveTransition;
  }
}
