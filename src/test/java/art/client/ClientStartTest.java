/*
 * Start-up tests for the client, run against the environment that TestEnvironment.start prepares:
 * the admin session after autologin, the visible map window, device lists of each type,
 * controllers discovered per service, a refused wrong password, and the ending of a previous
 * instance. The tests read and change the static state in Shared, so the one that edits the
 * configuration puts the old value back in a finally block.
 */
package art.client;

import art.client.GUI.components.window.map.MapWindow;
import art.client.controllers.ControllerDevice;
import art.client.controllers.ControllerGIS;
import art.client.controllers.ControllerReports;
import art.client.controllers.ControllerServer;
import art.client.models.ModelSession;
import art.client.models.Shared;

import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.colors.area.Area;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.controller.M.M_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.utils.ArticProcesses;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Frame;
import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class ClientStartTest {

    /**
     * Runs once before any test of the class; every test relies on the session and servers it
     * leaves in Shared.
     */
    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @Test
    void autologinOpensTheMainWindowWithTheServersDevices() throws Exception {
        assertEquals("admin", Shared.model.currentSession.getUsernamePrincipal());
        assertTrue(ModelSession.getSessionUser().isPresent());
        // The window can appear after start returns, so the open frames are polled for up to 10 s
        // instead of checked once.
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof MapWindow && f.isVisible()), 10000));
        for (Class<?> type : new Class<?>[]{Camera.class, RTZ32_Controller.class, M_Controller.class, Area.class, RTZ32_Area.class}) {
            // Each type's list must hold only instances of that type and must not be empty; the
            // type name is the failure message.
            assertTrue(Shared.model.modelDevices.getDevices(type.getName()).stream().allMatch(type::isInstance));
            assertFalse(Shared.model.modelDevices.getDevices(type.getName()).isEmpty(), type.getName());
        }
    }

    @Test
    void controllersAreDiscoveredFromTheApplicationsInformation() throws Exception {
        // art.client.json names only the transactions server; the rest come from getApplicationsInformation
        assertTrue(TestEnvironment.waitFor(() -> Shared.model.lcontroller.size() == TestEnvironment.server.getPorts().size(), 20000));
        assertInstanceOf(ControllerGIS.class, Shared.model.getControllerByServerServiceName("gis"));
        assertInstanceOf(ControllerReports.class, Shared.model.getControllerByServerServiceName("report"));
        ControllerServer camera = Shared.model.getControllerByServerServiceName("camera");
        assertInstanceOf(ControllerDevice.class, camera);
        // The controller must use the port the stub server gives the camera service.
        assertEquals(TestEnvironment.server.getPort("camera"), camera.getConfiguration().port);
    }

    @Test
    void aWrongPasswordIsRefused() {
        Exception e = assertThrows(Exception.class, () -> ModelSession.login("operator", "wrong"));
        assertTrue(e.getMessage() != null && !e.getMessage().isEmpty());
        // The failed login must leave the current session as it was.
        assertEquals("admin", Shared.model.currentSession.getUsernamePrincipal());
    }

    /** The start ends a java process whose main class is the executable name, and goes on only after its end. */
    @Test
    void theStartEndsAPreviousInstanceAndWaitsForItsEnd() throws Exception {
        String name = Shared.configuration.general.executableName;
        // Starts a second JVM with the same java executable and class path, running
        // PreviousInstance, which only sleeps for 60 s.
        Process previous = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-cp", System.getProperty("java.class.path"), PreviousInstance.class.getName()).start();
        try {
            // Points the executable name at PreviousInstance so that deletePreviousProcesses
            // targets that process.
            Shared.configuration.general.executableName = PreviousInstance.class.getName();
            assertTrue(TestEnvironment.waitFor(() -> ArticProcesses.getTotalProcesses(PreviousInstance.class.getName()) == 1, 10000));
            // deletePreviousProcesses is private and static, so it is reached by reflection and
            // invoked with a null target.
            Method delete = Client.class.getDeclaredMethod("deletePreviousProcesses");
            delete.setAccessible(true);
            delete.invoke(null);
            // Checked as soon as the call returns, so this also asserts that the call waited for
            // the end.
            assertFalse(previous.toHandle().isAlive());
        } finally {
            Shared.configuration.general.executableName = name;
            // Keeps a failed test from leaving the sleeping JVM running.
            previous.destroyForcibly();
        }
    }

    public static class PreviousInstance {
        public static void main(String[] args) throws Exception {
            Thread.sleep(60000);
        }
    }
}
