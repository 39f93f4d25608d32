/*
 * Edits the intergreen phases of one conflictive transition between a source structure and a
 * destination structure of a subcontroller. The constructor numbers the transition's intergreens
 * against the subcontroller's intergreen phases and then builds the widgets. After that, reload
 * copies the two structure numbers into a read-only table and hands the intergreen list to a phase
 * diagram. The Add and Remove phase buttons sit in the window menu only between selection and
 * deselection, and they resize the intergreen list through the transition model before reloading.
 * A colour combobox feeds the chosen colour index to the diagram, and editable, grants and reload
 * keep the diagram and combobox in step with the panel's editable state.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.GUI.components.devices.window.colors.junction.components.DiagramALUVISAPhases;
import art.client.GUI.components.devices.window.colors.junction.components.DiagramColors;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.combobox.FlatComboBoxItemRenderer;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_ConflictiveTransition;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Link;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Phase;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Plan;
import art.library.model.devices.colors.controller.M.configuration.M_Phase;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

//======================================================================================================================
public class PanelConfigurationSubcontrollerConflictiveTransition_K extends PanelConfigurationGeneric {

//==================================================================================================Version-Attributes

  private int version = 2;

//========================================================================================================ATTRIBUTES

  private M_ControllerConfiguration m_controllerConfiguration = null;
  private M_SubcontrollerConfiguration m_subcontrollerConfiguration = null;
  /**
   * Model being edited; the constructor replaces its lIntergreen with the renumbered list, and
   * addPhase, removePhase and reload work on it directly.
   */
  private ALUVISA_ConflictiveTransition conflictive = null;
  private PanelConfigurationSubcontrollerConflictivesTransitions_K panelConfigurationSubcontrollerConflictivesTransitions_K = null;

  private DiagramALUVISAPhases diagramPhases = null;
  private FlatTableInput table1 = null;
  private ALUVISA_Plan plan = null;
  private FlatButton buttonAdd = null;
  private FlatButton buttonRemove = null;

//================================================================================================PUBLIC-FUNCTIONALITY

  public PanelConfigurationSubcontrollerConflictiveTransition_K(M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontrollerConfiguration, ALUVISA_ConflictiveTransition conflictive, PanelConfigurationSubcontrollerConflictivesTransitions_K panelConfigurationSubcontrollerConflictivesTransitions_K) {
    version = m_controllerConfiguration.version;
    this.m_controllerConfiguration = m_controllerConfiguration;
    this.m_subcontrollerConfiguration = m_subcontrollerConfiguration;
    this.conflictive = conflictive;
    this.panelConfigurationSubcontrollerConflictivesTransitions_K = panelConfigurationSubcontrollerConflictivesTransitions_K;

    // Any failure below, such as a missing structure or one with no phases, is swallowed and the
    // panel is still built; if it happens before the last step, conflictive.lIntergreen keeps its
    // old list and numbers.
    try {
      plan = new ALUVISA_Plan();

      // The first phase of the source structure and of the destination structure, taken through
      // Serialization.clone, become phases 1 and 2 of a two-phase plan linked 1 to 2.
      ALUVISA_Phase phase1 = (ALUVISA_Phase) Serialization.clone(m_subcontrollerConfiguration.getAluvisaStructure(conflictive.sourcePlan).lPhase.get(0));
      ALUVISA_Phase phase2 = (ALUVISA_Phase) Serialization.clone(m_subcontrollerConfiguration.getAluvisaStructure(conflictive.destinationPlan).lPhase.get(0));

      phase1.type = 0;
      phase2.type = 0;

      phase1.number = 1;
      phase2.number = 2;

      ALUVISA_Link link = new ALUVISA_Link();
      link.source = 1;
      link.destination = 2;

      plan.lPhase.add(phase1);
      plan.lPhase.add(phase2);

      plan.lLink.add(link);

      // A null intergreen list is skipped, so the transition starts with whatever the new link
      // already holds.
      if (conflictive.lIntergreen != null) {
        link.lTransition.addAll(conflictive.lIntergreen);
      }

      // Each intergreen gets the number of the first subcontroller intergreen phase with matching
      // colours, or -1 when none matches.
      for (ALUVISA_Phase transition : link.lTransition) {
        transition.number = getIntegreenNumber(transition);
      }

      // From here the transition and the link share one list object, so later changes made through
      // either are seen by both.
      conflictive.lIntergreen = link.lTransition;

    } catch (Exception exception) {
    }

    // Widgets are built after the model is prepared, and before reload, because reload reads
    // table1 and diagramPhases.
    initialise();
    reload();
  }

  public ALUVISA_ConflictiveTransition getConflictiveTransition() {
    return conflictive;
  }

  @Override
  public void editable(boolean b) {
    super.editable(b);

    // The combobox is looked up by its translated label, the same key used when initialise added
    // it.
    FlatComboBox combobox = (FlatComboBox) table1.getComponentValue(Shared.getMessage("Color"));
    combobox.setEnabled(b);

    grants();
  }

  @Override
  public void selection() {
    try {
      // If the panel is not inside a FlatWindow, the cast fails and only the menu buttons are
      // skipped; reload still runs.
      FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
      window.addButtonSeparator();
      window.addButtonMenu(buttonAdd);
      window.addButtonMenu(buttonRemove);
    } catch (Exception exception) {
    }

    reload();
  }

  @Override
  public void deselection() {
    try {
      FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
      window.removeComponentMenu(buttonAdd);
      window.removeComponentMenu(buttonRemove);
    } catch (Exception exception) {
    }
  }

  @Override
  public void grants() {
    try {
      diagramPhases.editable(isEditable());
      diagramPhases.colorEditable(isEditable());
    } catch (Exception exception) {
    }
  }

  private void addPhase() {
    try {
      // Asks the model to rebuild its intergreens with one more entry; if lIntergreen is null, the
      // failure is swallowed and the panel only reloads.
      conflictive.updateIntergreens(m_subcontrollerConfiguration, conflictive.lIntergreen.size() + 1);
    } catch (Exception exception) {
    }

    reload();
  }

  private void removePhase() {
    try {
      // Math.max keeps the requested count at zero or more, so removing from an empty list asks
      // for 0 rather than -1.
      conflictive.updateIntergreens(m_subcontrollerConfiguration, Math.max(conflictive.lIntergreen.size() - 1, 0));
    } catch (Exception exception) {
    }

    reload();
  }

  public void reload() {
    try {
      table1.setValue(Shared.getMessage("Source structure"), " ");
      table1.setValue(Shared.getMessage("Destination structure"), " ");

      table1.setValue(Shared.getMessage("Source structure"), "" + conflictive.sourcePlan);
      table1.setValue(Shared.getMessage("Destination structure"), "" + conflictive.destinationPlan);

      // The diagram is given the transition's intergreen list itself, not a copy made here.
      diagramPhases.setConfiguration(m_controllerConfiguration, m_subcontrollerConfiguration, conflictive.lIntergreen);
      diagramPhases.editable(isEditable());
    } catch (Exception exception) {
    }

    grants();
    editable(isEditable());

    repaint();
  }

//===========================================================================================PRIVATE-FUNCTIONALITY

  private void initialise() {
    buttonAdd = new FlatButton(Shared.getMessage("&Add phase"));
    buttonAdd.setIcon(Resources.getResourceURL("data/aluvisa.applications.teddy/icons/24x24/002-music.png"));
    buttonAdd.setPreferredSize(new Dimension(buttonAdd.getStringWidth(), 0));
    buttonAdd.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        addPhase();
      }
    });

    buttonRemove = new FlatButton(Shared.getMessage("&Remove phase"));
    buttonRemove.setIcon(Resources.getResourceURL("data/aluvisa.applications.teddy/icons/24x24/003-music.png"));
    buttonRemove.setPreferredSize(new Dimension(buttonRemove.getStringWidth(), 0));
    buttonRemove.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        removePhase();
      }
    });

    FlatPanel panel1 = new FlatPanel();
    FlatPanel panel1_1 = new FlatPanel();

    // The table holds two text fields for the structure numbers and a combobox listing the
    // controller's colour numbers; the combobox is enabled separately below and in editable.
    table1 = new FlatTableInput(200);
    table1.addTextField(Shared.getMessage("Source structure"), 22);
    table1.addTextField(Shared.getMessage("Destination structure"), 22);
    table1.addComboBox(Shared.getMessage("Color"), m_controllerConfiguration.getColorsNumbers(), 22);
    table1.setEditable(false);
    table1.revalidate();

    panel1_1.setLayout(new BorderLayout());
    panel1_1.add(table1.getScrollPane(), "Center");
    panel1_1.setRaisedBorder(0, 0, 1, 0);

    // Starts with an empty list; reload supplies the real intergreens.
    diagramPhases = new DiagramALUVISAPhases(m_controllerConfiguration, m_subcontrollerConfiguration, new ArrayList<>());
    diagramPhases.showFields(new boolean[]{false, true, false, false, true});

    panel1.setLayout(new BorderLayout());
    panel1.add(panel1_1, "North");
    panel1.add(diagramPhases, "Center");
    panel1.setPreferredSize(new Dimension(0, 0));

    FlatComboBox combobox = (FlatComboBox) table1.getComponentValue(Shared.getMessage("Color"));
    combobox.setEnabled(true);
    // The custom renderer draws each colour number as a swatch instead of as text.
    combobox.flatComboBoxItemRenderer = new MyFlatComboBoxItemRenderer();
    combobox.setRenderer(combobox.flatComboBoxItemRenderer);
    combobox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The combobox's selected index, not its text, is passed to the diagram as the colour to
        // apply.
        diagramPhases.setSelectedColor(table1.getValueIndex(Shared.getMessage("Color")));
      }
    });

    setLayout(new BorderLayout());
    add(panel1, "Center");
  }

  private int getIntegreenNumber(ALUVISA_Phase intergreen) {
    // Candidates are checked in list order and the first match wins; a candidate whose comparison
    // throws, for example because it has fewer colours, is skipped.
    for (M_Phase current : m_subcontrollerConfiguration.lintergreenPhase) {
      try {
        if (sameColors(intergreen, current)) {
          return current.number;
        }
      } catch (Exception exception) {
      }
    }

    return -1;
  }

  /**
   * Compares position by position over intergreen1's colours only, so extra colours in intergreen2
   * are ignored: [3, 5] matches [3, 5, 7], and an empty intergreen1 matches anything. A shorter
   * intergreen2 makes get throw instead.
   */
  private boolean sameColors(ALUVISA_Phase intergreen1, M_Phase intergreen2) {
    for (int i = 0; i < intergreen1.lColor.size(); i++) {
      if (intergreen1.lColor.get(i).color != intergreen2.lcolor.get(i).intValue()) {
        return false;
      }
    }

    return true;
  }

//======================================================================================================================
  private class MyFlatComboBoxItemRenderer extends FlatComboBoxItemRenderer {

    @Override
    public void paint(Graphics g) {
      Graphics2D g2 = (Graphics2D) g;

      // The item text is parsed as the colour number and painted as a swatch inset by 2 pixels on
      // every side; text that is not an integer throws NumberFormatException.
      DiagramColors.paint(g2, 2.0, 2.0, getWidth() - 4, getHeight() - 4, Integer.parseInt(getText()));
    }
  }
}
