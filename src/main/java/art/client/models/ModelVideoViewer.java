package art.client.models;

import art.client.configuration.ConfigurationVideoViewer;
import art.library.model.devices.cctv.camera.Camera;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the external video viewer ("Video viewer" in the configuration) as a process of its own.
 * Without a configured executable nothing is started.
 */
public class ModelVideoViewer {

    // Viewer modes, passed to the viewer as "--mode <value>"
    public static final String MONITOR = "monitor";
    public static final String MULTI_WINDOW = "multiwindow";

    /**
     * Opens a viewer window: identifier names the viewer instance, mode is MONITOR or
     * MULTI_WINDOW.
     */
    public void startVideoViewer(String identifier, String mode) throws IOException {
        start(identifier, null, mode);
    }

    /** The same, showing the camera with this (zero-padded) number. */
    public void startVideoViewer(String identifier, String cameraNumber, String mode) throws IOException {
        start(identifier, cameraNumber, mode);
    }

    /** Shows one camera in a new monitor viewer. */
    public void playCamera(Camera camera) {
        try {
            start(String.valueOf(System.currentTimeMillis()), String.format("%1$04d", camera.getDeviceInformation().number), MONITOR);
        } catch (IOException e) {
            System.out.println("Video viewer not started: " + e.getMessage());
        }
    }

    /** A viewer that cannot be started throws the IOException the callers turn into an error dialog. */
    private void start(String identifier, String cameraNumber, String mode) throws IOException {
        ConfigurationVideoViewer configuration = Shared.configuration != null ? Shared.configuration.videoViewer : null;
        if (configuration == null || configuration.executable == null || configuration.executable.isEmpty()) {
            return;
        }
        List<String> command = new ArrayList<>();
        command.add(configuration.executable);
        if (configuration.arguments != null) {
            command.addAll(Arrays.asList(configuration.arguments));
        }
        command.add("--identifier");
        command.add(identifier);
        command.add("--mode");
        command.add(mode);
        if (cameraNumber != null) {
            command.add("--camera");
            command.add(cameraNumber);
        }
        new ProcessBuilder(command).inheritIO().start();
    }
}
