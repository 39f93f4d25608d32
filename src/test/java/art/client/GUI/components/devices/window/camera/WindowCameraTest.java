/*
 * Checks the camera properties window on cam-001: live video playback through vlcj, a PTZ command
 * sent by an arrow key, and a snapshot that is fetched, overlaid with text and saved as a PNG.
 * Each test opens the window through GuiManager and does its Swing work inside onEdt. Results are
 * checked on the components, on the media player, in the saved file, or in what
 * TestEnvironment.server recorded, which is read by reflection. Every WindowCamera is disposed
 * after each test.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.GUI.components.window.GuiManager;
import art.client.TestEnvironment;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.cctv.camera.Camera;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import uk.co.caprica.vlcj.player.component.EmbeddedMediaPlayerComponent;

import static art.client.SwingSupport.*;
import static org.junit.jupiter.api.Assertions.*;

class WindowCameraTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        dispose(WindowCamera.class);
    }

    private static WindowCamera open() throws Exception {
        Camera camera = (Camera) Shared.model.modelDevices.getDevice("cam-001");
        GuiManager.openDeviceWindowProperties(camera);
        return frame(WindowCamera.class);
    }

    /** What the stand-in recorded under that key (it keeps the last PTZ code sent to a camera). */
    private static Object recorded(String key) throws Exception {
        // Reads the private field data of TestEnvironment.server and then data's private map
        // store. Only fields declared on each object's exact class are searched. The map is read
        // while holding data's monitor, so the read is ordered with any writer that locks the same
        // object; a missing key gives null.
        Field field = TestEnvironment.server.getClass().getDeclaredField("data");
        field.setAccessible(true);
        Object data = field.get(TestEnvironment.server);
        Field store = data.getClass().getDeclaredField("store");
        store.setAccessible(true);
        synchronized (data) {
            return ((Map<?, ?>) store.get(data)).get(key);
        }
    }

    private static BufferedImage read(File file) {
        try {
            // Returns null both when reading fails and when ImageIO has no reader for the content,
            // so the wait below simply retries until a complete PNG is on disk.
            return ImageIO.read(file);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    void liveViewPlaysAndStopsAndAnArrowKeySendsAPtzCommand() throws Exception {
        WindowCamera window = open();
        PanelCameraVideo video = find(window, PanelCameraVideo.class);
        onEdt(() -> {
            // The video panel is shown in its tab before live video is enabled; the render panel
            // reports playing immediately afterwards.
            FlatTabbedPane tabs = (FlatTabbedPane) video.getParent();
            tabs.setSelectedComponent(video);
            video.enableLiveVideo();
            return null;
        });
        assertTrue(video.panelCameraVideoRender.isPlaying());
        // the stand-in's media: its camera profile's address, played by libVLC
        EmbeddedMediaPlayerComponent player = find(video, EmbeddedMediaPlayerComponent.class);
        Camera camera = (Camera) Shared.model.modelDevices.getDevice("cam-001");
        // The locator libVLC opened must equal the RTSP unicast address of the camera's first
        // profile.
        assertEquals(camera.getDeviceConfiguration().lprofile.get(0).rtspUnicastURL, player.mediaPlayer().media().info().mrl());
        // The render panel's flag is already set, but libVLC's own playing status can lag, hence
        // the separate wait.
        assertTrue(TestEnvironment.waitFor(() -> player.mediaPlayer().status().isPlaying(), 10000));
        onEdt(() -> {
            video.stop();
            return null;
        });
        assertFalse(video.panelCameraVideoRender.isPlaying());

        onEdt(() -> {
            // A synthetic VK_LEFT press goes straight to the panel's first key listener, so no
            // keyboard focus is needed. The test then waits until the value 2 is recorded under
            // the camera's ptz key.
            video.getKeyListeners()[0].keyPressed(new KeyEvent(video, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                // A reflection failure counts as nothing recorded yet, so the wait keeps retrying.
                return Integer.valueOf(2).equals(recorded("ptz:cam-001"));
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    void snapshotIsFetchedGivenATextOverlayAndSavedAsPng() throws Exception {
        WindowCamera window = open();
        PanelCameraInformationSnapshot snapshot = find(window, PanelCameraInformationSnapshot.class);
        PanelCameraInformationSnapshotCanvas canvas = find(snapshot, PanelCameraInformationSnapshotCanvas.class);
        onEdt(() -> {
            ((FlatTabbedPane) snapshot.getParent()).setSelectedComponent(snapshot);
            // Edit mode is switched on directly through edit(true) after the snapshot tab is
            // selected, before any snapshot button is used.
            window.edit(true);
            return null;
        });
        onEdt(() -> {
            button(window, "Get image").doClick();
            return null;
        });
        // Get image completes within its click, so the canvas already has the 640 by 360 image
        // when the click returns.
        assertEquals(640, canvas.width);
        assertEquals(360, canvas.height);
        onEdt(() -> {
            button(window, "Add text").doClick();
            return null;
        });

        File file = Files.createTempDirectory("snapshot").resolve("snapshot.png").toFile();
        // Save image opens a modal file chooser on the event thread, so it is clicked later and
        // chooseFile answers the dialog with the temporary path. The name it returns must end in
        // .png.
        clickLater(button(window, "Save image"));
        assertTrue(chooseFile(file).endsWith(".png"));
        assertTrue(TestEnvironment.waitFor(() -> read(file) != null, 10000));
        BufferedImage saved = read(file);
        assertEquals(640, saved.getWidth());
        assertEquals(360, saved.getHeight());
        // the overlay's purple foreground is drawn in the middle of the picture
        boolean purple = false;
        // Scans every pixel with the alpha byte masked off and stops at the first of the two
        // accepted overlay colours.
        for (int x = 0; x < saved.getWidth() && !purple; x++) {
            for (int y = 0; y < saved.getHeight() && !purple; y++) {
                int rgb = saved.getRGB(x, y) & 0xFFFFFF;
                purple = rgb == 0x800080 || rgb == 0xFF00FF;
            }
        }
        assertTrue(purple);
    }
}
