/*
 * Turns a list of Recorder devices into rows of a five-column table (status, name, address, kbps,
 * pcks) and forwards row selections to a ListenerDevice. actualizar wraps each recorder in a
 * RecorderData whose fields match the columns' field strings, deriving a status code from
 * connection and alarm state. MyTableCellRender paints that code as a coloured square, and
 * MyFlatTableListener hands the chosen recorder back out. Until setListener is called, selections
 * are ignored.
 */
package art.client.GUI.components.devices.window.recorder.status;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.table.FlatCellRender;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.cctv.recording.Recorder;
import art.library.model.devices.cctv.recording.RecorderAlarms;
import art.library.model.devices.cctv.recording.RecorderInformation;
import art.library.model.devices.cctv.recording.RecorderRealtime;
import art.library.model.devices.cctv.recording.RecorderStatus;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class PanelRecorders extends ArticFlatPanel {
  /**
   * Icons are loaded once for the class from a path built from the application name; the four
   * colours stand for the status codes 0 to 3 set in actualizar.
   */
  private static ImageIcon iconMagenta = Resources.getResourceIcon(
      "data/" + Shared.getApplicationName() + "/icons/8x8/square-magenta.png"
  );
  private static ImageIcon iconOrange = Resources.getResourceIcon(
      "data/" + Shared.getApplicationName() + "/icons/8x8/square-orange.png"
  );
  private static ImageIcon iconGreen = Resources.getResourceIcon(
      "data/" + Shared.getApplicationName() + "/icons/8x8/square-green.png");
  private static ImageIcon iconRed = Resources.getResourceIcon(
      "data/" + Shared.getApplicationName() + "/icons/8x8/square-red.png");

  

  private FlatTable tablaRecorders;
  /**
   * Receives the recorder picked in the table; while it is null, selections are dropped.
   */
  private ListenerDevice listenerDevice;
  
  public PanelRecorders() {
    inicializar();
  }

  public void setListener(ListenerDevice listenerDevice) {
    this.listenerDevice = listenerDevice;
  }
  private void inicializar() {
    tablaRecorders = new FlatTable("Tabla Recorders");
    // Each column's field string names the RecorderData field of the same name, and the five widht
    // values add up to 1.0.
    TableDataColumn columnStatus = new TableDataColumn();
    columnStatus.editable = false;
    columnStatus.maxWidth = 9999;
    columnStatus.minWidth = 0;
    columnStatus.name = Shared.getMessage("Status");
    columnStatus.tooltip = "";
    columnStatus.visibility = true;
    columnStatus.widht = 0.1f;
    columnStatus.renderType = 2;
    columnStatus.editorType = 0;
    columnStatus.field = "status";
    columnStatus.horizontalAlingment =  2;
    tablaRecorders.tableData.addTableColumn(columnStatus);
    TableDataColumn columnName = new TableDataColumn();
    columnName.editable = false;
    columnName.maxWidth = 9999;
    columnName.minWidth = 0;
    columnName.name = Shared.getMessage("Name");
    columnName.tooltip = "";
    columnName.visibility = true;
    columnName.widht = 0.3f;
    columnName.renderType = 0;
    columnName.editorType = 1;
    columnName.field = "name";
    columnName.horizontalAlingment =  2;
    tablaRecorders.tableData.addTableColumn(columnName);
    
    TableDataColumn columnAddress = new TableDataColumn();
    columnAddress.editable = false;
    columnAddress.maxWidth = 9999;
    columnAddress.minWidth = 0;
    columnAddress.name = Shared.getMessage("Address");
    columnAddress.tooltip = "";
    columnAddress.visibility = true;
    columnAddress.widht = 0.2f;
    columnAddress.renderType = 0;
    columnAddress.editorType = 1;
    columnAddress.field = "address";
    columnAddress.horizontalAlingment =  2;
    tablaRecorders.tableData.addTableColumn(columnAddress);
    
    TableDataColumn columnKbps = new TableDataColumn();
    columnKbps.editable = false;
    columnKbps.maxWidth = 9999;
    columnKbps.minWidth = 0;
    columnKbps.name = Shared.getMessage("Kbps");
    columnKbps.tooltip = "";
    columnKbps.visibility = true;
    columnKbps.widht = 0.2f;
    columnKbps.renderType = 2;
    columnKbps.editorType = 0;
    columnKbps.field = "kbps";
    columnKbps.horizontalAlingment =  2;
    tablaRecorders.tableData.addTableColumn(columnKbps);
    
    TableDataColumn columnPcks = new TableDataColumn();
    columnPcks.editable = false;
    columnPcks.maxWidth = 9999;
    columnPcks.minWidth = 0;
    columnPcks.name = Shared.getMessage("Pcks");
    columnPcks.tooltip = "";
    columnPcks.visibility = true;
    columnPcks.widht = 0.2f;
    columnPcks.renderType = 2;
    columnPcks.editorType = 0;
    columnPcks.field = "pcks";
    columnPcks.horizontalAlingment =  2;
    tablaRecorders.tableData.addTableColumn(columnPcks);

    // The renderer and sort settings below refer to columns by their localized header text, so
    // they must use the same Shared.getMessage keys as the column definitions above.
    tablaRecorders.initialise();

    tablaRecorders.setFlatCellRender(Shared.getMessage("Status"), new MyTableCellRender(tablaRecorders));
    tablaRecorders.tableData.properties.sortNameColumn = Shared.getMessage("Name");
    tablaRecorders.tableData.properties.sortAscendent = true;
    // With single selection MyFlatTableListener needs only the first element of the selected data.
    tablaRecorders.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tablaRecorders.setMinimumSize(new Dimension(0, 0));
    tablaRecorders.setEditable(false);
    tablaRecorders.allowEditing(false);

    MyFlatTableListener myFlatTableListener = new MyFlatTableListener();
    tablaRecorders.addFlatTableListener(myFlatTableListener);

    this.setLayout(new BorderLayout());
    this.add(tablaRecorders, BorderLayout.CENTER);
  }

  /**
   * Replaces all rows: old data is cleared and a fresh RecorderData is built for each recorder, so
   * calling this on every timer tick does not pile up rows. An empty list leaves the table empty.
   */
  public void actualizar(List<Recorder> lrecorder) {
    tablaRecorders.tableData.clearData();
    List<RecorderData> lrecorderData = new ArrayList<PanelRecorders.RecorderData>();
    for (Recorder recorder : lrecorder) {
      RecorderInformation information = recorder.getDeviceInformation();
      RecorderStatus status = recorder.getDeviceStatus();
      RecorderRealtime realtime = recorder.getDeviceRealtime();
      RecorderAlarms alarms = recorder.getDeviceAlarms();

      RecorderData recorderData = new RecorderData();
      recorderData.recorder = recorder;
      recorderData.name = information.name;
      recorderData.address = information.rtsp.address;

      // Without realtime data, kbps and pcks keep their default of 0.
      if (realtime != null) {
        recorderData.kbps = realtime.rateKbps;
        recorderData.pcks = realtime.ratePcks;
      }
      // Status is chosen by priority: a disconnected recorder is 0 whatever its alarms, then a
      // stopped alarm gives 1, then a speed alarm gives 2, otherwise 3. For example a connected
      // recorder with alarm_stopped 0 and alarm_speed 2 gets status 2.
      if (!status.connected)
        recorderData.status = 0;
      else if (alarms.alarm_stopped>0)
        recorderData.status = 1;
      else if (alarms.alarm_speed> 0)
        recorderData.status = 2;
      else
        recorderData.status = 3;
      lrecorderData.add(recorderData);
    }
    tablaRecorders.tableData.setData(lrecorderData.toArray());
    tablaRecorders.repaint();
  }
  
  /**
   * Row object for the table: recorder is kept so a selected row can be mapped back to its device,
   * while the other fields hold the values shown in the columns.
   */
  private class RecorderData{
    public Recorder recorder; 
    public String name;
    public String address;
    public int status;
    public long kbps;
    public long pcks;
  }
  /**
   * Draws the status column as an icon only; two labels are prepared so selected and unselected
   * cells take the table's matching font and colours without restyling on every call.
   */
  private class MyTableCellRender extends FlatCellRender {
    private FlatLabel flatLabel = new FlatLabel();
    private FlatLabel flatLabelSelected = new FlatLabel();

    public MyTableCellRender(FlatTable flatTable) {
      super (flatTable);
      flatLabel.getLook().font = flatTable.getLook().cellFont;
      flatLabel.getLook().opaque = flatTable.getLook().cellOpaque;
      flatLabel.getLook().colorBackground = flatTable.getLook().cellColorBackground;
      flatLabel.getLook().colorForeground = flatTable.getLook().cellColorForeground;
      flatLabel.getLook().horizontalAlignment = 0;
      flatLabelSelected.getLook().font = flatTable.getLook().cellFontSelected;
      flatLabelSelected.getLook().opaque = flatTable.getLook().cellOpaqueSelected;
      flatLabelSelected.getLook().colorBackground = flatTable.getLook().cellColorBackgroundSelected;
      flatLabelSelected.getLook().colorForeground = flatTable.getLook().cellColorForegroundSelected;
      flatLabelSelected.getLook().horizontalAlignment = 0;
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      ImageIcon image = null;
      // The cell value is the boxed int status from RecorderData: 0 gives magenta, 1 red, 2
      // orange, and 3 or any other value green.
      switch ((Integer)value) {
        case 0:
          image = iconMagenta;
          break;
        case 1:
          image = iconRed;
          break;
        case 2:
          image = iconOrange;
          break;
        default:
          image = iconGreen;
      }
      // The same label instance is reused for every cell of its kind, so only the icon is set here
      // before it is returned.
      if (isSelected) {
        flatLabelSelected.setIcon(image);
        return flatLabelSelected;
      }
      else {
        flatLabel.setIcon(image);
        return flatLabel;
      }
    }
  }

  private class MyFlatTableListener extends FlatTableListener {
    /**
     * Passes the first selected row's recorder to the listener, or null when nothing is selected;
     * the x and y arguments are 0 in both cases.
     */
    public void selection(Object[] data) {
      if (listenerDevice == null)
        return;
      if (data.length == 0) {
        listenerDevice.select(0, 0, null);
      }
      else {
        RecorderData recorderData = (RecorderData)data[0];
        listenerDevice.select(0, 0, recorderData.recorder);
      }
    }
    /**
     * No action is taken for double clicks, edits, adds, deletes or buttons; editing is switched
     * off for this table in inicializar.
     */
    public void doubleClick(Object[] data) {
    }
    public void modified(Object data) {
    }
    public void add(int row) {
    }
    public void delete(Object[] data, KeyEvent e) {
    }
    public void button(Object source, Object[] dataSet) {
    }
  }
}
