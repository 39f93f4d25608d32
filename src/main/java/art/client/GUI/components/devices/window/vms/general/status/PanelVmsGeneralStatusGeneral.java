/*
 * Builds the general tab of a VmsGeneral device's status as a horizontal split. The left side
 * holds the shared general-status block, an SVG view and a read-only detailed table; the right
 * side holds an alarm list. initialise lays out the widgets and the fixed priority labels once.
 * reload then copies the current device status into the table and reloads each child panel,
 * turning brightness mode and priority numbers into translated labels. The alarm panel is
 * subclassed so that its reload filters alarms by device type and updates its rows in place.
 */
package art.client.GUI.components.devices.window.vms.general.status;

import art.client.GUI.components.devices.window.PanelDeviceStatusGeneral;
import art.client.GUI.components.devices.window.PanelDeviceStatusGeneralAlarms;
import art.client.GUI.components.devices.window.PanelDeviceStatusGeneralSvg;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.vms.general.VmsGeneral;
import art.library.model.devices.vms.general.VmsGeneralStatus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JSplitPane;

@SuppressWarnings("serial")
public class PanelVmsGeneralStatusGeneral extends FlatPanel {

  // ---------------------------------------------------------------------------------------------------------------

  private VmsGeneral device = null;

  private FlatSplitPane flatSplitPane1 = null;

  private FlatTableInput tableDetailed = null;
  /**
   * Row heights passed to every field row and to the title row of the detailed table.
   */
  private final int TABLE_FIELD_HEIGTH = 24;
  private final int TABLE_TITLE_HEIGTH = 26;

  /**
   * A single Dimension is used as the preferred size of both split halves, so both ask for the
   * same width. Its width is read from the general-status block at the moment initialise runs.
   */
  private Dimension symmetricalWidthDimension;

  private PanelDeviceStatusGeneral panelDeviceStatusGeneral;
  private PanelDeviceStatusGeneralAlarms panelDeviceStatusGeneralAlarms;
  private PanelDeviceStatusGeneralSvg panelDeviceStatusGeneralSvg;

  /**
   * Priority labels in index order. reload picks a label by index, so this order must match the
   * power-of-two mapping used there, and the last entry must stay the lock level.
   */
  private List<String> priorities = new ArrayList<String>();

  // ---------------------------------------------------------------------------------------------------------------

  public PanelVmsGeneralStatusGeneral(VmsGeneral device) {
    super();
    this.device = device;
    this.initialise();
    this.reload();
  }

  // ---------------------------------------------------------------------------------------------------------------

  public void timer() {}

  public void edit(boolean value) {}

  @Override
  public void selection() {}

  @Override
  public void deselection() {}

  /**
   * Reads the status once and fills each table row by its translated label, so these labels must
   * match the ones used when the fields were added in initialise. Any exception, including a null
   * status, is printed and skips every row after the failing one.
   */
  public void reload() {
    try {
      VmsGeneralStatus deviceStatus = device.getDeviceStatus();
      if (this.panelDeviceStatusGeneral != null) {
        this.panelDeviceStatusGeneral.reload();
      }
      if (this.panelDeviceStatusGeneralAlarms != null) {
        this.panelDeviceStatusGeneralAlarms.reload();
      }
      if (this.panelDeviceStatusGeneralSvg != null) {
        this.panelDeviceStatusGeneralSvg.reload();
      }
      this.tableDetailed.setValue(Shared.getMessage("Timeout"), deviceStatus.timeout);
      this.tableDetailed.setValue(Shared.getMessage("Blink on"), (int) deviceStatus.blinkOn);
      this.tableDetailed.setValue(Shared.getMessage("Blink off"), (int) deviceStatus.blinkOff);
      // Maps the numeric mode: 1 gives Auto, 2 gives Manual, and any other value, such as 0 or 3,
      // stays Unknown. The English word is translated before display.
      String brightnessMode = "Unknown";
      switch (deviceStatus.brightnessMode) {
        case 1:
          brightnessMode = "Auto";
          break;
        case 2:
          brightnessMode = "Manual";
          break;
      }
      this.tableDetailed.setValue(Shared.getMessage("Brightness mode"), Shared.getMessage(brightnessMode));
      this.tableDetailed.setValue(Shared.getMessage("Brightness level"), deviceStatus.brightnessLevel);
      // When the status has no automation part, the row shows false.
      this.tableDetailed.setValue(Shared.getMessage("Automation enabled"), (deviceStatus.automation != null) ? deviceStatus.automation.enabled() : false);
      // Priority levels are powers of two (2^(index + 3)); 256 and above is the maximum (lock) level
      int selectedIndex = 0;
      // Trace: a priority of 64 matches at i = 3 (2^6) and shows High, and 16 gives Low at i = 1.
      // A value such as 20 or 0 matches nothing and keeps index 0, None or unknown; 300 goes
      // straight to the last label. The loop stops before the last index, so only 16, 32, 64 and
      // 128 can match.
      if (deviceStatus.priority < 256) {
        for (int i = 1; i < this.priorities.size() - 1; i++) {
          if (Math.pow(2, i + 3) == deviceStatus.priority) {
            selectedIndex = i;
            break;
          }
        }
      } else {
        selectedIndex = this.priorities.size() - 1;
      }
      this.tableDetailed.setValue(Shared.getMessage("Priority"), this.priorities.get(selectedIndex));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // ---------------------------------------------------------------------------------------------------------------

  private void initialise() {
    try {

      this.priorities.add(Shared.getMessage("None or unknown"));
      this.priorities.add(Shared.getMessage("Low"));
      this.priorities.add(Shared.getMessage("Normal"));
      this.priorities.add(Shared.getMessage("High"));
      this.priorities.add(Shared.getMessage("Above high"));
      this.priorities.add(Shared.getMessage("Maximum (lock)"));

      this.flatSplitPane1 = new FlatSplitPane();

      FlatPanel panelLeft = new FlatPanel();
      this.panelDeviceStatusGeneral = new PanelDeviceStatusGeneral(this.device);
      this.panelDeviceStatusGeneralSvg = new PanelDeviceStatusGeneralSvg(this.device);
      this.panelDeviceStatusGeneralSvg.setRaisedBorder(0, 0, 1, 0);
      FlatPanel panelDetailed = new FlatPanel();
      List<Object> modes = new ArrayList<Object>();
      modes.add(Shared.getMessage("Unknown"));
      modes.add(Shared.getMessage("Auto"));
      modes.add(Shared.getMessage("Manual"));
      // Rows are keyed by their translated label; the later setMeasurementUnits and setValue calls
      // pass the same text to reach each row.
      this.tableDetailed = new FlatTableInput(200);
      this.tableDetailed.addTitle(Shared.getMessage("Detailed State"), TABLE_TITLE_HEIGTH);
      this.tableDetailed.addNumericTextField(Shared.getMessage("Timeout"), 0.0, 0.0, TABLE_FIELD_HEIGTH);
      this.tableDetailed.setMeasurementUnits(Shared.getMessage("Timeout"), Shared.getMessage("minutes"), 200, 0);
      this.tableDetailed.addNumericTextField(Shared.getMessage("Blink on"), 0.0, 255.0, TABLE_FIELD_HEIGTH);
      this.tableDetailed.setMeasurementUnits(Shared.getMessage("Blink on"), Shared.getMessage("tenths of a second"), 200, 0);
      this.tableDetailed.addNumericTextField(Shared.getMessage("Blink off"), 0.0, 255.0, TABLE_FIELD_HEIGTH);
      this.tableDetailed.setMeasurementUnits(Shared.getMessage("Blink off"), Shared.getMessage("tenths of a second"), 200, 0);
      this.tableDetailed.addTextField(Shared.getMessage("Brightness mode"), TABLE_FIELD_HEIGTH);
      this.tableDetailed.addNumericTextField(Shared.getMessage("Brightness level"), 0.0, 0.0, TABLE_FIELD_HEIGTH);
      this.tableDetailed.setMeasurementUnits(Shared.getMessage("Brightness level"), Shared.getMessage("%"), 200, 0);
      // The automation checkbox row is added only when the device information has an automation
      // section, the same test that decides the automation tab.
      if (device.getDeviceInformation().automation != null) {
        this.tableDetailed.addCheckBox(Shared.getMessage("Automation enabled"), Shared.getMessage("Yes"), Shared.getMessage("No"), TABLE_FIELD_HEIGTH);
      }
      this.tableDetailed.addTextField(Shared.getMessage("Priority"), TABLE_FIELD_HEIGTH);
      // The table is display-only here; its values change through the setValue calls in reload.
      this.tableDetailed.setEditable(false);
      this.tableDetailed.revalidate();
      // Zero minimum sizes let the split divider shrink either half all the way down.
      panelDetailed.setMinimumSize(new Dimension(0, 0));
      panelDetailed.setLayout(new BorderLayout());
      panelDetailed.setRaisedBorder(0, 0, 1, 0);
      panelDetailed.add(this.tableDetailed.getScrollPane(), BorderLayout.CENTER);
      panelLeft.setMinimumSize(new Dimension(0, 0));
      panelLeft.setLayout(new BorderLayout());
      panelLeft.add(this.panelDeviceStatusGeneral, BorderLayout.NORTH);
      panelLeft.add(this.panelDeviceStatusGeneralSvg, BorderLayout.CENTER);
      panelLeft.add(panelDetailed, BorderLayout.SOUTH);
      symmetricalWidthDimension = new Dimension(this.panelDeviceStatusGeneral.getWidth(), 0);
      panelLeft.setPreferredSize(symmetricalWidthDimension);

      FlatPanel panelRight = new FlatPanel();
      // Anonymous subclass that replaces the alarm panel's reload. For the one device type named
      // in the filter, only the offline alarm is kept; every other type keeps all its alarms.
      this.panelDeviceStatusGeneralAlarms = new PanelDeviceStatusGeneralAlarms(this.device) {
        @Override
        public void reload() {
          if (PanelVmsGeneralStatusGeneral.this.device != null) {
            List<DeviceAlarms.MyAlarm> deviceAlarms = PanelVmsGeneralStatusGeneral.this.device.getDeviceAlarms().getAlarms().stream().filter(alarm -> (!"ECOTRAFIC".equals(PanelVmsGeneralStatusGeneral.this.device
                .getDeviceInformation().type) || alarm.name.equals("alarm_offline"))).collect(Collectors.toList());
            // Once the table has rows, later reloads only update the existing beans from the
            // filtered list and never add or remove rows. Rows are built only while the table is
            // empty, so an empty filtered list leaves the table to be built on the next reload.
            if (this.outputTable.tableData.getData().length > 0) {
              Stream.of(this.outputTable.tableData.getData()).map(obj -> (PanelDeviceStatusGeneralAlarms.MyAlarmBean) obj)
                  .forEach(alarmBean -> alarmBean.updateAlarm(deviceAlarms));
            } else {
              List<PanelDeviceStatusGeneralAlarms.MyAlarmBean> lAlarmBean = deviceAlarms.stream().map(deviceAlarm -> new PanelDeviceStatusGeneralAlarms.MyAlarmBean(deviceAlarm))
                  .collect(Collectors.toList());
              this.outputTable.tableData.setData(lAlarmBean.toArray());
            }
            this.outputTable.repaint();
          }
        }
      };
      panelRight.setMinimumSize(new Dimension(0, 0));
      panelRight.setPreferredSize(symmetricalWidthDimension);
      panelRight.setRaisedBorder(0, 1, 0, 0);
      panelRight.setLayout(new BorderLayout());
      panelRight.add(this.panelDeviceStatusGeneralAlarms, BorderLayout.CENTER);

      // Horizontal split with a one-touch divider placed at half the width, matching the equal
      // preferred sizes given to both halves.
      this.flatSplitPane1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
      this.flatSplitPane1.setOneTouchExpandable();
      this.flatSplitPane1.changeDividerSize(16);
      this.flatSplitPane1.setLeftComponent(panelLeft);
      this.flatSplitPane1.setRightComponent(panelRight);
      this.flatSplitPane1.setDividerLocation(0.5);

      this.setLayout(new BorderLayout());

      this.add(this.flatSplitPane1, BorderLayout.CENTER);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
