package art.client.controllers;

import art.client.TestEnvironment;
import art.client.configuration.ConfigurationServer;
import art.client.models.Shared;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.cctv.camera.Camera;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.ServerSocket;

import static org.junit.jupiter.api.Assertions.*;

class ControllerDeviceTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    /** A controller whose own polling thread has done its first cycle and now sleeps. */
    private static ControllerDevice controller(String service, int port) throws Exception {
        // The identifier includes service and port, so controllers built by different tests have
        // distinct identifiers.
        ConfigurationServer configuration = new ConfigurationServer();
        configuration.identifier = "test-" + service + "-" + port;
        configuration.serverServiceName = service;
        configuration.address = "127.0.0.1";
        configuration.port = port;
        configuration.addressExternal = "127.0.0.1";
        configuration.portExternal = port;
        configuration.timeout = 5000;
        configuration.polling = 3600;
        ControllerDevice controller = new ControllerDevice(configuration);
        // ControllerDevice is a Thread, and TIMED_WAITING is the state a sleeping thread reports.
        // The test fails if the controller does not reach that state within 10 s.
        assertTrue(TestEnvironment.waitFor(() -> controller.getState() == Thread.State.TIMED_WAITING, 10000));
        return controller;
    }

    @Test
    void pollingAsksOnlyForWhatChangedSinceTheNewestTimestamp() throws Exception {
        ControllerDevice controller = controller("camera", TestEnvironment.server.getPort("camera"));
        // Asking from 0 fetches every device. The value returned is the newest timestamp seen,
        // which must be positive.
        long newest = controller.updateDevices(0L);
        assertTrue(newest > 0);
        // With nothing changed, asking again from that timestamp returns the same timestamp, and
        // no device is newer than it.
        assertEquals(newest, controller.updateDevices(newest));
        Device[] changed = controller.getDevices(newest);
        assertEquals(0, changed.length);

        Camera camera = (Camera) controller.getDevices(0L)[0];
        camera.information.name = "Renamed by the test";
        // The renamed camera is sent back to the server, so the next update from newest has a
        // change to fetch.
        controller.addDevices("camera", new Device[]{camera});
        long after = controller.updateDevices(newest);
        // The change carries a newer timestamp, and the shared model now holds the new name.
        assertTrue(after > newest);
        assertEquals("Renamed by the test", Shared.model.modelDevices.getDevice(camera.getIdentifier()).information.name);
        controller.shutdown = true;
        controller.interrupt();
    }

    @Test
    void devicesOfAServerThatDoesNotAnswerBecomeUnknown() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system. Closing the socket at once leaves a
        // port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ControllerDevice controller = controller("camera", port);
        Camera camera = new Camera("test-camera-" + port);
        camera.information.serverAddress = "127.0.0.1";
        camera.information.serverPort = port;
        camera.status.status = DeviceStatus.STATUS_CORRECT;
        Shared.model.modelDevices.setDevices(new Device[]{camera});

        // With no answer, updateDevices hands back the timestamp it was given (7 here). The
        // camera's status, set to correct above, becomes unknown in the shared model.
        assertEquals(7L, controller.updateDevices(7L));
        assertEquals(DeviceStatus.STATUS_UNKNOWN, Shared.model.modelDevices.getDevice(camera.getIdentifier()).status.status);
        controller.shutdown = true;
        controller.interrupt();
    }
}
