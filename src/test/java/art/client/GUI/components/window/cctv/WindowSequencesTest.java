/*
 * Exercises the sequences window's Play button against the configured external video viewer. Both
 * tests replace the viewer settings and restore them in finally, because the configuration object
 * is shared with later tests. The first test records the viewer's command line in a temporary file
 * and checks that it carries monitor mode and the ticked camera's number. The second points to a
 * missing executable and checks that the first launch error ends the sequence, so no second error
 * dialog appears.
 */
package art.client.GUI.components.window.cctv;

import art.client.GUI.components.window.GuiManager;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.configuration.ConfigurationVideoViewer;
import art.client.models.Shared;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.table.FlatTableVerticalFilter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JDialog;

import static org.junit.jupiter.api.Assertions.*;

class WindowSequencesTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        SwingSupport.dispose(WindowSequences.class);
    }

    @Test
    void playingShowsTheTickedCameraInTheVideoViewer() throws Exception {
        // the viewer stands in as a shell line that writes down its arguments
        Path out = Files.createTempFile("viewer", ".txt");
        // The shared configuration is changed in place, so the original executable and arguments
        // are saved first.
        ConfigurationVideoViewer viewer = Shared.configuration.videoViewer;
        String executable = viewer.executable;
        String[] arguments = viewer.arguments;
        viewer.executable = "/bin/sh";
        // With sh -c, the word after the script becomes $0, so "$@" holds only the arguments the
        // window appends. Each launch appends one line to the file.
        viewer.arguments = new String[]{"-c", "echo \"$@\" >> '" + out + "'", "viewer"};
        try {
            GuiManager.newSequencesManagementWindow();
            WindowSequences window = SwingSupport.frame(WindowSequences.class);
            FlatTableVerticalFilter table = SwingSupport.find(window, FlatTableVerticalFilter.class);
            WindowSequences.SequenceRow row = SwingSupport.onEdt(() -> (WindowSequences.SequenceRow) table.getData()[0]);
            // Ticks the first row by setting its field directly, so it is the camera the sequence
            // plays.
            row.inSequence = true;
            // The camera number is zero-padded to four digits, so 7 becomes 0007, as the viewer
            // arguments are expected to carry it.
            String number = row.camera.getDeviceInformation().getNumberFormatted("%1$04d");
            SwingSupport.clickLater(SwingSupport.button(window, "Play"));
            // The viewer runs asynchronously and may not have written yet, so a read failure
            // counts as not yet.
            assertTrue(TestEnvironment.waitFor(() -> {
                try {
                    return Files.readString(out).contains("--mode monitor --camera " + number);
                } catch (Exception e) {
                    return false;
                }
            }, 5000), "viewer not started for camera " + number);
        } finally {
            viewer.executable = executable;
            viewer.arguments = arguments;
            Files.deleteIfExists(out);
        }
    }

    @Test
    void aViewerThatCannotStartStopsTheSequenceAtTheFirstError() throws Exception {
        ConfigurationVideoViewer viewer = Shared.configuration.videoViewer;
        String executable = viewer.executable;
        // A path that does not exist makes every launch attempt fail.
        viewer.executable = "/nonexistent/viewer";
        try {
            GuiManager.newSequencesManagementWindow();
            WindowSequences window = SwingSupport.frame(WindowSequences.class);
            FlatTableVerticalFilter table = SwingSupport.find(window, FlatTableVerticalFilter.class);
            SwingSupport.onEdt(() -> {
                ((WindowSequences.SequenceRow) table.getData()[0]).inSequence = true;
                // The step field is found by its initial text "10" and set to 1; get() fails if no
                // field shows 10.
                SwingSupport.findAll(window, FlatTextField.class).stream().filter(t -> "10".equals(t.getText())).findFirst().get().setText("1");
                return null;
            });
            SwingSupport.clickLater(SwingSupport.button(window, "Play"));
            // Dismisses the first error dialog.
            SwingSupport.answerDialog();
            // one second per camera: a sequence still running would fail again and show a second error
            assertFalse(TestEnvironment.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()), 2500));
        } finally {
            viewer.executable = executable;
        }
    }
}
