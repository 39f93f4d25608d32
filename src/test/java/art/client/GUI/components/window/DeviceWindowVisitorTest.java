/*
 * Checks how GuiManager opens a device's properties window. Five sample device identifiers must
 * each open their own DeviceWindow subclass, showing that device and its name. A location device,
 * which DeviceWindowVisitor rejects, must open no device window and instead show a JWindow notice
 * containing the "Not available" text. Devices are read from the shared model once it has loaded
 * them. Every DeviceWindow left open is disposed after each test.
 */
package art.client.GUI.components.window;

import art.client.GUI.components.devices.window.DeviceWindow;
import art.client.GUI.components.devices.window.PanelDeviceInformationGeneral;
import art.client.GUI.components.devices.window.barrier.WindowBarrier;
import art.client.GUI.components.devices.window.jetFan.WindowJetFan;
import art.client.GUI.components.devices.window.meteo.WindowMeteo;
import art.client.GUI.components.devices.window.poi.WindowPoi;
import art.client.GUI.components.devices.window.semaphore.WindowSemaphore;
import art.client.TestEnvironment;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JWindow;

import static art.client.SwingSupport.*;
import static org.junit.jupiter.api.Assertions.*;

class DeviceWindowVisitorTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        // Disposing by the base class closes every kind of device window a test left open.
        dispose(DeviceWindow.class);
    }

    private static Device device(String identifier) throws Exception {
        // Devices reach the model asynchronously; waits up to 20 s, and the failure message is the
        // missing identifier.
        assertTrue(TestEnvironment.waitFor(() -> Shared.model.modelDevices.getDevice(identifier) != null, 20000), identifier);
        return Shared.model.modelDevices.getDevice(identifier);
    }

    @Test
    void eachTypeOpensItsOwnWindowShowingTheDevice() throws Exception {
        // LinkedHashMap keeps insertion order, so the types are opened in this order and a failure
        // points at the first wrong one.
        Map<String, Class<? extends DeviceWindow>> expected = new LinkedHashMap<>();
        expected.put("bar-001", WindowBarrier.class);
        expected.put("jetfan-001", WindowJetFan.class);
        expected.put("met-001", WindowMeteo.class);
        expected.put("sem-001", WindowSemaphore.class);
        expected.put("poi-001", WindowPoi.class);
        for (Map.Entry<String, Class<? extends DeviceWindow>> entry : expected.entrySet()) {
            Device device = device(entry.getKey());
            GuiManager.openDeviceWindowProperties(device);
            DeviceWindow window = frame(entry.getValue());
            // The window of the expected class must hold the very device that was asked for.
            assertEquals(entry.getKey(), window.getDevice().getIdentifier());
            FlatTableInput information = find(find(window, PanelDeviceInformationGeneral.class), FlatTableInput.class);
            // The general information table's Name row, read on the event thread, must show the
            // device's name.
            assertEquals(device.getDeviceInformation().name, onEdt(() -> information.getValue(Shared.getMessage("Name"))));
            // Each window is disposed before the next type is opened, so frame only finds the new
            // one.
            dispose(entry.getValue());
        }
    }

    @Test
    void anUnsupportedTypeOpensNoWindowAndSaysSo() throws Exception {
        Device location = device("loc-001");
        // Visiting a location device directly throws, and that is the case the GUI must handle.
        assertThrows(UnsupportedOperationException.class, () -> location.accept(new DeviceWindowVisitor()));

        // Counts the device windows showing before the attempt; the same count afterwards proves
        // none was opened.
        long shown = Arrays.stream(Frame.getFrames()).filter(f -> f instanceof DeviceWindow && f.isShowing()).count();
        GuiManager.openDeviceWindowProperties(location);
        // The notice is any showing JWindow with a label containing the translated "Not available"
        // text, awaited for up to 5 s.
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JWindow && w.isShowing()
                && findAll((JWindow) w, JLabel.class).stream().anyMatch(l -> l.getText().contains(Shared.getMessage("Not available")))), 5000));
        assertEquals(shown, Arrays.stream(Frame.getFrames()).filter(f -> f instanceof DeviceWindow && f.isShowing()).count());
    }
}
