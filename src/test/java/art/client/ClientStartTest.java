package art.client;

import art.client.GUI.components.window.map.MapWindow;
import art.client.controllers.ControllerDevice;
import art.client.controllers.ControllerGIS;
import art.client.controllers.ControllerReports;
import art.client.controllers.ControllerServer;
import art.client.models.ModelSession;
import art.client.models.Shared;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Frame;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class ClientStartTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @Test
    void autologinOpensTheMainWindowWithTheServersDevices() throws Exception {
        assertEquals("admin", Shared.model.currentSession.getUsernamePrincipal());
        assertTrue(ModelSession.getSessionUser().isPresent());
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof MapWindow && f.isVisible()), 10000));
        assertFalse(Shared.model.modelDevices.getDevices("art.library.model.devices.cctv.camera.Camera").isEmpty());
        assertFalse(Shared.model.modelDevices.getDevices("art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller").isEmpty());
    }

    @Test
    void controllersAreDiscoveredFromTheApplicationsInformation() throws Exception {
        // art.client.json names only the transactions server; the rest come from getApplicationsInformation
        assertTrue(TestEnvironment.waitFor(() -> Shared.model.lcontroller.size() == TestEnvironment.server.getPorts().size(), 20000));
        assertInstanceOf(ControllerGIS.class, Shared.model.getControllerByServerServiceName("gis"));
        assertInstanceOf(ControllerReports.class, Shared.model.getControllerByServerServiceName("report"));
        ControllerServer camera = Shared.model.getControllerByServerServiceName("camera");
        assertInstanceOf(ControllerDevice.class, camera);
        assertEquals(TestEnvironment.server.getPort("camera"), camera.getConfiguration().port);
    }

    @Test
    void aWrongPasswordIsRefused() {
        Exception e = assertThrows(Exception.class, () -> ModelSession.login("operator", "wrong"));
        assertTrue(e.getMessage() != null && !e.getMessage().isEmpty());
        assertEquals("admin", Shared.model.currentSession.getUsernamePrincipal());
    }
}
