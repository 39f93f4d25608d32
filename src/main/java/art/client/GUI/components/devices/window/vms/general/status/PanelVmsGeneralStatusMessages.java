/*
 * Shows the messages currently on a VmsGeneral device as a grid with one sub-panel per message,
 * numbered from 1, or a single placeholder when there are none. initialise builds a fresh grid and
 * swaps it in. reload refreshes the existing sub-panels and, outside automation mode, rebuilds the
 * grid only when the device's message list differs from the last copy seen. In automation mode the
 * grid stays empty.
 */
package art.client.GUI.components.devices.window.vms.general.status;

import art.library.gui.flat.FlatPanel;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.vms.general.VmsGeneral;
import art.library.model.devices.vms.general.status.VmsGeneralStatusMessage;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("serial")
public class PanelVmsGeneralStatusMessages extends FlatPanel {

  // ---------------------------------------------------------------------------------------------------------------

  private VmsGeneral device;
  /**
   * Sub-panels of the current grid. The list is replaced each time the grid is rebuilt, so timer
   * and reload reach only the panels on screen.
   */
  private List<PanelVmsGeneralStatusMessage> messages;
  /**
   * Last message list taken from the status. It is null until the first reload, so that reload
   * always rebuilds.
   */
  private List<VmsGeneralStatusMessage> lmessage;
  private final boolean automation;

  // ---------------------------------------------------------------------------------------------------------------

  public PanelVmsGeneralStatusMessages(VmsGeneral device) {
    super();
    this.device = device;
    this.automation = false;
    this.initialise();
  }

  public PanelVmsGeneralStatusMessages(VmsGeneral device, boolean automation) {
    super();
    this.device = device;
    this.automation = automation;
    this.initialise();
  }

  // ---------------------------------------------------------------------------------------------------------------

  public void timer() {
    for (PanelVmsGeneralStatusMessage message : this.messages) {
      message.timer();
    }
  }

  public void edit(boolean value) {}

  @Override
  public void selection() {}

  @Override
  public void deselection() {}

  public void reload() {
    try {
      this.messages.forEach(message -> {
        message.reload();
      });
      if (!automation) {
        // Compares the stored list with the current one. While the status list is null, the cache
        // stays null, so every reload rebuilds the grid.
        if (this.lmessage == null || !Serialization.equals(this.lmessage, this.device.getDeviceStatus().lmessage)) {
          this.lmessage = this.device.getDeviceStatus().lmessage;
          this.initialise();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // ---------------------------------------------------------------------------------------------------------------

  private void initialise() {
    try {
      this.setLayout(new BorderLayout());
      // The new grid is built before removeAll, so this.messages already holds its sub-panels when
      // the old ones are dropped.
      FlatPanel generaPanel = this.getGeneralPanel();
      this.removeAll();
      this.setDoubleBuffered(true);
      this.add(generaPanel, BorderLayout.CENTER);
      this.revalidate();
      this.repaint();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private FlatPanel getGeneralPanel() {
    FlatPanel generalPanel = new FlatPanel();
    this.messages = new ArrayList<PanelVmsGeneralStatusMessage>();
    if (!this.automation) {
      // A missing or empty list gives one placeholder sub-panel with a null message and index 1.
      if (this.automation || this.device.getDeviceStatus().lmessage == null || this.device.getDeviceStatus().lmessage.size() <= 0) {
        generalPanel.setLayout(new GridLayout(1, 1));
        PanelVmsGeneralStatusMessage message = new PanelVmsGeneralStatusMessage(this.device, null, 1);
        this.messages.add(message);
        generalPanel.add(message);
        return generalPanel;
      }
      // Grid shape by count: 1 gives 1x1, 2 stacks two rows, and 3 or 4 share a 2x2 grid. Above 4,
      // GridLayout keeps its single fixed row and places every panel side by side, so 5 messages
      // make one row of 5.
      switch (this.device.getDeviceStatus().lmessage.size()) {
        case 1:
          generalPanel.setLayout(new GridLayout(1, 1));
          break;
        case 2:
          generalPanel.setLayout(new GridLayout(2, 1));
          break;
        case 3:
          generalPanel.setLayout(new GridLayout(2, 2));
          break;
        case 4:
          generalPanel.setLayout(new GridLayout(2, 2));
          break;
        default:
          generalPanel.setLayout(new GridLayout(1, 1));
          break;
      }
      // AtomicInteger gives the lambda a counter it can change; incrementAndGet numbers the panels
      // 1, 2, 3 in list order.
      AtomicInteger messageIndex = new AtomicInteger(0);
      this.device.getDeviceStatus().lmessage.forEach(statusMessage -> {
        PanelVmsGeneralStatusMessage message = new PanelVmsGeneralStatusMessage(this.device, statusMessage, messageIndex.incrementAndGet());
        this.messages.add(message);
        generalPanel.add(message);
      });
    }
    return generalPanel;
  }
};
