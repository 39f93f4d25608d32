// Stand-in for the external CCTV video-viewer program: a plain window naming its mode and the cameras asked for, no video.
package art.stubs.viewer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Arguments as the client passes them: --identifier ID --mode monitor|multiwindow [--camera NNNN].
 * One window per identifier: a later start with an identifier already open hands its camera to
 * that window and ends (the sequences manager shows its cameras in turn in one monitor so).
 */
public class VideoViewer {

    private final List<String> cameras = new ArrayList<>();
    private final JLabel labelCamera = new JLabel("", SwingConstants.CENTER);
    private final JLabel labelCameras = new JLabel();

    public static void main(String[] args) throws Exception {
        String identifier = "viewer";
        String mode = "";
        String camera = null;
        for (int i = 0; i + 1 < args.length; i++) {
            switch (args[i]) {
                case "--identifier": identifier = args[++i]; break;
                case "--mode": mode = args[++i]; break;
                case "--camera": camera = args[++i]; break;
                default: break;
            }
        }
        System.out.println("Video viewer stand-in: identifier " + identifier + ", mode " + mode + ", camera " + camera);

        Path directory = Path.of(System.getProperty("java.io.tmpdir"));
        String name = "art-video-viewer-" + identifier.replaceAll("[^A-Za-z0-9_-]", "_");
        Path lockFile = directory.resolve(name + ".lock");
        Path cameraFile = directory.resolve(name + ".camera");
        FileChannel channel = FileChannel.open(lockFile, StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        FileLock lock = channel.tryLock();
        if (lock == null) {
            // That viewer is open: it takes the camera
            if (camera != null) {
                Path temporary = Files.createTempFile(directory, name, ".tmp");
                Files.writeString(temporary, camera);
                Files.move(temporary, cameraFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            }
            System.exit(0);
        }
        Files.deleteIfExists(cameraFile);
        // Ends with the program that started it: no viewer outlives a client (or a test run)
        ProcessHandle.current().parent().ifPresent(parent -> parent.onExit().thenRun(() -> System.exit(0)));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                Files.deleteIfExists(cameraFile);
                Files.deleteIfExists(lockFile);
            } catch (Exception e) {
            }
        }));
        String identifierShown = identifier, modeShown = mode, cameraShown = camera;
        SwingUtilities.invokeLater(() -> new VideoViewer().show(identifierShown, modeShown, cameraShown, cameraFile));
    }

    private void show(String identifier, String mode, String camera, Path cameraFile) {
        JFrame frame = new JFrame("Video viewer (stand-in) - " + mode);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        labelCamera.setFont(labelCamera.getFont().deriveFont(Font.BOLD, 28f));
        frame.add(new JLabel("Mode: " + mode + "    Identifier: " + identifier + "    (no video)"), BorderLayout.NORTH);
        frame.add(labelCamera, BorderLayout.CENTER);
        frame.add(labelCameras, BorderLayout.SOUTH);
        showCamera(camera);
        new Timer(500, e -> {
            try {
                if (Files.exists(cameraFile)) {
                    String next = Files.readString(cameraFile).trim();
                    Files.deleteIfExists(cameraFile);
                    showCamera(next);
                }
            } catch (Exception ex) {
            }
        }).start();
        frame.setSize(520, 300);
        frame.setLocationByPlatform(true);
        frame.setVisible(true);
    }

    private void showCamera(String camera) {
        if (camera != null) {
            cameras.add(camera);
        }
        labelCamera.setText(camera != null ? "Camera " + camera : "No camera asked for");
        labelCameras.setText(cameras.isEmpty() ? " " : "Cameras asked for: " + String.join(", ", cameras));
    }
}
