/*
 * Checks the historical map window against the server's alarm history: an alarm active now is
 * picked, then the window shown at that alarm's activation time must list the alarm's line and
 * mark its device, while shown one millisecond earlier it must not list it. The window's list is
 * read on the EDT, and the window is disposed after each test.
 */
package art.client.GUI.components.window.map;

import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarmHistorical;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JList;
import javax.swing.ListModel;

import static org.junit.jupiter.api.Assertions.*;

/** Map > Historical map: the devices whose alarms were on at the chosen time, listed and marked. */
class WindowMapHistoricalTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        SwingSupport.dispose(WindowMapHistorical.class);
    }

    /**
     * Each list element is turned into text with String.valueOf, to compare with the line built in
     * the test.
     */
    private static List<String> lines(WindowMapHistorical window) throws Exception {
        return SwingSupport.onEdt(() -> {
            ListModel<?> model = SwingSupport.find(window, JList.class).getModel();
            List<String> lines = new ArrayList<>();
            for (int i = 0; i < model.getSize(); i++) {
                lines.add(String.valueOf(model.getElementAt(i)));
            }
            return lines;
        });
    }

    @Test
    void anAlarmShowsFromItsActivationOnAndNotBefore() throws Exception {
        long now = System.currentTimeMillis();
        // History for the instant now; the first alarm with no deactivation (0) whose device the
        // client model knows. get() throws when none is found, failing the test.
        DeviceAlarmHistorical on = Stream.of(InvokesTransactions.getAlarmsHistorical(now, now))
                .filter(a -> a.timestampDeactivation == 0 && Shared.model.modelDevices.getDevice(a.deviceIdentifier) != null).findFirst().get();
        Device device = Shared.model.modelDevices.getDevice(on.deviceIdentifier);
        // The expected line is the device's text, a colon and space, and the localized alarm name.
        String line = device + ": " + Shared.getMessage(on.alarmName);

        GuiManager.newMapHistoricalWindow();
        WindowMapHistorical window = SwingSupport.frame(WindowMapHistorical.class);
        MapTileGeneral map = SwingSupport.find(window, MapTileGeneral.class);

        SwingSupport.onEdt(() -> { window.show(on.timestampActivation); return null; });
        assertTrue(lines(window).contains(line), lines(window).toString());
        // the poll may have replaced the device object since it was read
        assertTrue(map.data.listMarkedDevices.stream().anyMatch(d -> ((Device) d).getIdentifier().equals(device.getIdentifier())));

        // One millisecond before activation is the nearest time at which the alarm must not show.
        SwingSupport.onEdt(() -> { window.show(on.timestampActivation - 1); return null; });
        assertFalse(lines(window).contains(line));
    }
}
