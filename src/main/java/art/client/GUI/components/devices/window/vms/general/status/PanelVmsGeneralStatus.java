/*
 * Shows a VmsGeneral device's status as tabs: a general page, a messages page and, only when the
 * device information has an automation section, an automation page. The constructor builds the
 * sub-panels and the tab pane, then reloads them all. After that, each timer call drives the
 * messages and automation pages, and the automation page is reloaded only when the device reports
 * a newer status timestamp. A listener on the tab pane keeps the inherited selected-panel field in
 * step with the visible tab, and selection calls from outside are passed on to that tab.
 */
package art.client.GUI.components.devices.window.vms.general.status;

import art.client.GUI.components.devices.window.PanelDeviceStatus;
import art.client.GUI.components.devices.window.vms.general.actions.PanelVmsGeneralAutomation;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.vms.general.VmsGeneral;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class PanelVmsGeneralStatus extends PanelDeviceStatus {

  // ---------------------------------------------------------------------------------------------------------------

  private PanelVmsGeneralStatusGeneral panelStatusGeneral = null;
  private PanelVmsGeneralStatusMessages panelStatusMessages = null;
  /**
   * Stays null when the device has no automation section; every use in this class checks for null
   * first.
   */
  private PanelVmsGeneralAutomation panelStatusAutomation = null;

  /**
   * Last status timestamp seen by timer. It starts at 0, so the first timer call after the device
   * reports any positive timestamp reloads the automation page once.
   */
  private long lastStatusTimestamp = 0;

  // ---------------------------------------------------------------------------------------------------------------

  public PanelVmsGeneralStatus(VmsGeneral device) {
    super(device);
    initialise();
    reload();
  }

  // ---------------------------------------------------------------------------------------------------------------

  @Override
  public void timer() {
    super.timer();
    this.panelStatusMessages.timer();
    if (this.panelStatusAutomation != null) {
      this.panelStatusAutomation.timer();
    }
    // Only an increase triggers work. For example, with 1000 stored and the device now at 1500,
    // 1500 is stored and automation reloads; the next tick, still at 1500, does nothing.
    if (this.lastStatusTimestamp < this.device.getLastTimestampStatusUpdate()) {
      this.lastStatusTimestamp = this.device.getLastTimestampStatusUpdate();
      if (this.panelStatusAutomation != null) {
        this.panelStatusAutomation.reload();
      }
    }
  }

  @Override
  public void edit(boolean value) {}

  @Override
  public void selection() {
    // A failed cast or an empty tab pane is printed here, and the root window is still revalidated
    // afterwards.
    try {
      ((FlatPanel) this.flatTabbedPane.getSelectedComponent()).selection();
    } catch (Exception e) {
      e.printStackTrace();
    }
    FlatWindow window = (FlatWindow) javax.swing.SwingUtilities.getRoot(this);
    if (window != null) {
      window.revalidate();
    }
  }

  @Override
  public void deselection() {
    // Forwards deselection to the visible tab. A failed cast or empty selection is printed and
    // does not stop the revalidate below.
    try {
      ((FlatPanel) this.flatTabbedPane.getSelectedComponent()).deselection();
    } catch (Exception e) {
      e.printStackTrace();
    }
    FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
    if (window != null) {
      window.revalidate();
    }
  }

  @Override
  public void reload() {
    // Each sub-panel is null-checked because initialise catches its own exceptions and can stop
    // early, leaving later fields unset.
    if (this.panelStatusGeneral != null) {
      this.panelStatusGeneral.reload();
    }
    if (this.panelStatusMessages != null) {
      this.panelStatusMessages.reload();
    }
    if (this.panelStatusAutomation != null) {
      this.panelStatusAutomation.reload();
    }
  }

  // ---------------------------------------------------------------------------------------------------------------

  protected void initialise() {
    try {
      this.panelStatusGeneral = new PanelVmsGeneralStatusGeneral((VmsGeneral) this.getDevice());
      this.panelStatusMessages = new PanelVmsGeneralStatusMessages((VmsGeneral) this.getDevice());
      // The same automation test gates the tab added below, so the tab is added only when this
      // field was created.
      if (((VmsGeneral) VmsGeneral.class.cast(this.device)).getDeviceInformation().automation != null) {
        this.panelStatusAutomation = new PanelVmsGeneralAutomation((VmsGeneral) this.getDevice(), false);
      }
      // Tab order decides which component is selected first: the general page, which is recorded
      // as the selected panel at the end of initialise.
      this.flatTabbedPane = new FlatTabbedPane();
      this.flatTabbedPane.allowTitleChange(false);
      this.flatTabbedPane.addTab(Shared.getMessage("General"), this.panelStatusGeneral);
      this.flatTabbedPane.addTab(Shared.getMessage("Messages"), this.panelStatusMessages);
      if (((VmsGeneral) VmsGeneral.class.cast(this.device)).getDeviceInformation().automation != null) {
        this.flatTabbedPane.addTab(Shared.getMessage("Automation"), this.panelStatusAutomation);
      }
      this.flatTabbedPane.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          // The tab being left is deselected before the new one is selected, so the two calls
          // never overlap on the same tab.
          if (PanelVmsGeneralStatus.this.panelSelected != null) {
            PanelVmsGeneralStatus.this.panelSelected.deselection();
          }
          PanelVmsGeneralStatus.this.panelSelected = (FlatPanel) PanelVmsGeneralStatus.this.flatTabbedPane
              .getSelectedComponent();
          PanelVmsGeneralStatus.this.panelSelected.selection();
        }
      });
      this.setLayout(new BorderLayout());
      this.add(this.flatTabbedPane, BorderLayout.CENTER);
      // Records the first tab without calling selection on it; the listener fires only on later
      // tab changes.
      this.panelSelected = (FlatPanel) this.flatTabbedPane.getSelectedComponent();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
};
