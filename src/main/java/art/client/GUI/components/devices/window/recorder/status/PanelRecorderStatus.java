/*
 * Shows every Recorder from the shared device model in a table on the left of a split pane, and
 * the details of one recorder on the right. The left table reports selections through
 * MyListenerDevice, which pushes the chosen device to the right panel. timer rebuilds the table
 * from the model on each tick and forwards the tick to the detail panel, so both halves follow the
 * model.
 */
package art.client.GUI.components.devices.window.recorder.status;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.recording.Recorder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;
import java.util.stream.Collectors;

public class PanelRecorderStatus extends ArticFlatPanel {
  private FlatSplitPane flatSplitPane;
  private PanelRecorders panelRecorders;
  private PanelRecorderData panelDatosRecorder;
  private ListenerDevice myListenerDevice = new MyListenerDevice();

  /**
   * initialise must run first because it creates panelDatosRecorder; the passed recorder is then
   * shown before any row is selected.
   */
  public PanelRecorderStatus(Recorder recorder) {
    initialise();
    panelDatosRecorder.actualizar(recorder);
  }

  private void initialise() {
    flatSplitPane = new FlatSplitPane();
    flatSplitPane.setOrientation(1);
    flatSplitPane.setOneTouchExpandable();
    flatSplitPane.changeDividerSize(16);
    // Panel de recorders
    panelRecorders = new PanelRecorders();
    panelRecorders.setMinimumSize(new Dimension(0, 0));
    panelRecorders.setPreferredSize(new Dimension(400, 300));
    flatSplitPane.setLeftComponent(panelRecorders);
    // Panel de datos del recorder seleccionado
    panelDatosRecorder = new PanelRecorderData();
    panelDatosRecorder.setMinimumSize(new Dimension(0, 0));
    panelDatosRecorder.setPreferredSize(new Dimension(400, 300));
    flatSplitPane.setRightComponent(panelDatosRecorder);
    // Listener
    panelRecorders.setListener(myListenerDevice);
    // Redimensionar Componentes
    this.addComponentListener(new ComponentAdapter() {
      // Keeps both halves at equal width; for example a 1000x800 panel gives each side a preferred
      // size of 500x500 and puts the divider at 500.
      public void componentResized(ComponentEvent e) {
        panelRecorders.setPreferredSize(new Dimension(getWidth() / 2, getHeight() - 300));
        panelDatosRecorder.setPreferredSize(new Dimension(getWidth() / 2, getHeight() - 300));
        flatSplitPane.setDividerLocation(getWidth() / 2);
      }
    });
    // Layout
    this.setLayout(new BorderLayout());
    this.add(flatSplitPane, BorderLayout.CENTER);
    // Actualizar Informacion
    update();
  }

  public void update() {
    panelRecorders.actualizar(getRecorders());
  }

  /**
   * Looks up the devices registered under the Recorder class name and casts each one, so the table
   * lists only what the model holds under that key.
   */
  public static List<Recorder> getRecorders() {
    return Shared.model.modelDevices.getDevices(Recorder.class.getName()).stream().map(Recorder.class::cast).collect(Collectors.toList());
  }
  
  @Override
  public void timer() {
    panelRecorders.actualizar(getRecorders());
    panelDatosRecorder.timer();
  }

  private Device device = null;

  private class MyListenerDevice extends ListenerDevice {
    @Override
    public void select(int x, int y, Device device) {
      // A null device, as sent when the table selection becomes empty, clears the detail panel.
      PanelRecorderStatus.this.device = device;
      if (device == null)
        panelDatosRecorder.actualizar(null);
      else
        panelDatosRecorder.actualizar((Recorder) device);
    }
  }
}
