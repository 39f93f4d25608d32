/*
 * Replaces its whole content on every reload. newTable clears the panel and adds a
 * TableAccessEnforcementDetection when the device (or the first listed device) is an
 * AccessEnforcement; otherwise it adds a centred notice. The caller then hands the device or list
 * to the returned table. The consumer given to the constructor receives the detection panels that
 * the table opens.
 */
package art.client.gost.components.panels;

import art.client.gost.Gost;
import art.client.gost.components.tables.AbstractTableDetections;
import art.client.gost.devices.accessenforcement.TableAccessEnforcementDetection;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.Device;
import art.library.model.devices.gost.access.AccessEnforcement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.SwingConstants;

/**
 * Holds the detections table that suits the chosen device (or devices of one type). Only access
 * enforcement devices have a detections table; other types show a notice.
 */
public class PanelTableDetections extends FlatPanel {

    private final Window window;
    private final Consumer<Component> detectionPanelConsumer;

    public PanelTableDetections(Window window, Consumer<Component> detectionPanelConsumer) {
        this.window = window;
        this.detectionPanelConsumer = detectionPanelConsumer;
        setLayout(new BorderLayout());
    }

    public void reload(Device device) {
        AbstractTableDetections table = newTable(device);
        if (table != null) {
            // A null table means the notice is shown and there is nothing to load.
            table.setDevice(device);
        }
    }

    public void reload(List<Device> lDevices) {
        // The type is judged from the first device only, and an empty list gets the notice.
        AbstractTableDetections table = lDevices.isEmpty() ? newTable(null) : newTable(lDevices.get(0));
        if (table != null) {
            table.setDevices(lDevices);
        }
    }

    private AbstractTableDetections newTable(Device device) {
        removeAll();
        AbstractTableDetections table = null;
        if (device instanceof AccessEnforcement) {
            table = new TableAccessEnforcementDetection(window, detectionPanelConsumer::accept);
            add(table, BorderLayout.CENTER);
        } else {
            FlatLabel label = new FlatLabel(Gost.getMessage("No detections view for this type of device"));
            label.setHorizontalAlignment(SwingConstants.CENTER);
            add(label, BorderLayout.CENTER);
        }
        // Components were swapped after layout, so the panel must be laid out and painted again.
        revalidate();
        repaint();
        return table;
    }
}
