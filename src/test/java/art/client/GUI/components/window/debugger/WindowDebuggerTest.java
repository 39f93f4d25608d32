/*
 * Opens the debugger window and checks its table against the shared model. There must be one row
 * per controller. The camera service's row must show the test server's camera port, a live
 * connection, and as many devices as the model has on that port.
 */
package art.client.GUI.components.window.debugger;

import art.client.GUI.components.window.GuiManager;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.Device;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class WindowDebuggerTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        SwingSupport.dispose(WindowDebugger.class);
    }

    @Test
    void listsEachControllerWithItsConnectionAndItsDevices() throws Exception {
        GuiManager.newDebuggerWindow();
        FlatTableVerticalFilter table = SwingSupport.find(SwingSupport.frame(WindowDebugger.class), FlatTableVerticalFilter.class);
        // Rows are copied on the event thread into a typed array.
        WindowDebugger.ControllerRow[] rows = SwingSupport.onEdt(() -> Arrays.stream(table.getData()).toArray(WindowDebugger.ControllerRow[]::new));
        assertEquals(Shared.model.lcontroller.size(), rows.length);
        // The expected port comes from the test server, not from the client configuration.
        int port = TestEnvironment.server.getPort("camera");
        WindowDebugger.ControllerRow camera = Arrays.stream(rows).filter(r -> "camera".equals(r.service)).findFirst().orElseThrow();
        assertEquals(port, camera.port);
        assertTrue(camera.connected);
        // Devices are counted by matching their information's server port against the camera
        // service port.
        long devices = Shared.model.modelDevices.getAllDevices().stream().filter(d -> d.information.serverPort == port).count();
        // Requiring at least one device keeps the next check from passing as 0 equals 0.
        assertTrue(devices > 0);
        assertEquals(devices, camera.devices);
    }
}
