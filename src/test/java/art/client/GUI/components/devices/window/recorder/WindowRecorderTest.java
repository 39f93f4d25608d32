/*
 * Drives the recorder properties window for device rec-001 against the test environment. Each test
 * opens the window through GuiManager, finds panels by type and works them on the event dispatch
 * thread through the SwingSupport helpers, with dialogs and file choosers answered from the test
 * thread. The tests check that the Information and status tabs are filled and keep their
 * selection, and they run a full export, play, import and delete cycle on one recorded range.
 * RecorderHttpDownloader is also run alone against a local HttpServer to check that a download
 * does not hold the window, and which messages it gives on success and on each failure.
 * TestEnvironment is started once for the class, and the window is disposed after every test.
 */
package art.client.GUI.components.devices.window.recorder;

import art.client.GUI.components.devices.window.recorder.Display.DownloaderListener;
import art.client.GUI.components.devices.window.recorder.Display.PanelRecorderDisplay;
import art.client.GUI.components.devices.window.recorder.Display.RecorderHttpDownloader;
import art.client.GUI.components.devices.window.recorder.information.PanelRecorderInformation;
import art.client.GUI.components.devices.window.recorder.status.PanelExportation;
import art.client.GUI.components.devices.window.recorder.status.PanelRecorders;
import art.client.GUI.components.window.GuiManager;
import art.client.TestEnvironment;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.FlatTable;
import art.library.model.devices.cctv.recording.Recorder;
import art.library.model.devices.cctv.recording.types.RecorderExport;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import uk.co.caprica.vlcj.player.component.CallbackMediaPlayerComponent;

import static art.client.SwingSupport.*;
import static org.junit.jupiter.api.Assertions.*;

class WindowRecorderTest {

    @BeforeAll
    static void start() throws Exception {
        // Runs once before all tests; every helper below reads its devices from Shared.model
        // afterwards.
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        // Closes the recorder window after each test so that the next open() does not meet a frame
        // left over from the previous one.
        dispose(WindowRecorder.class);
    }

    private static Recorder recorder() {
        // The cast assumes rec-001 is a Recorder in the loaded model; any other device type fails
        // here with ClassCastException.
        return (Recorder) Shared.model.modelDevices.getDevice("rec-001");
    }

    private static WindowRecorder open() throws Exception {
        // Opens the window through the same entry point the application uses, and frame() then
        // looks up the WindowRecorder it created.
        GuiManager.openDeviceWindowProperties(recorder());
        return frame(WindowRecorder.class);
    }

    /**
     * The panel's direct parent must be the FlatTabbedPane or the cast fails; the switch runs on
     * the EDT like every other Swing change here.
     */
    private static void select(Component panel) throws Exception {
        onEdt(() -> {
            ((FlatTabbedPane) panel.getParent()).setSelectedComponent(panel);
            return null;
        });
    }

    @Test
    void informationOpensFilledAndTheStatusListKeepsTheSelectedRecorder() throws Exception {
        WindowRecorder window = open();
        // the Information tab is filled as soon as it is built
        Field field = PanelRecorderInformation.class.getDeclaredField("tableDetailedInformation");
        // The table is a private field reached by reflection, so renaming or retyping it breaks
        // this test.
        field.setAccessible(true);
        FlatTableInput information = (FlatTableInput) field.get(find(window, PanelRecorderInformation.class));
        // Read without any wait, which is only valid because the panel fills the table while it is
        // being built.
        assertEquals("Recorder 1", onEdt(() -> information.getValue("Name")));

        PanelRecorders recorders = find(window, PanelRecorders.class);
        FlatTable table = find(recorders, FlatTable.class);
        // The status list is filled asynchronously, so the test polls for up to 10 s until both
        // recorders are listed.
        assertTrue(TestEnvironment.waitFor(() -> table.getData().length == 2, 10000));
        List<String> names = new ArrayList<>();
        // The column is found by its header so that a different column order does not matter;
        // getValueAt reads view rows, so the names are checked in their displayed order.
        int name = table.table.getColumnModel().getColumnIndex("Name");
        for (int row = 0; row < table.table.getRowCount(); row++) {
            names.add(String.valueOf(table.table.getValueAt(row, name)));
        }
        assertEquals(List.of("Recorder 1", "Recorder 2"), names);

        // the list is refilled every second with new rows: the selected recorder stays selected
        Object selected = onEdt(() -> {
            // Selects the second row, Recorder 2, and keeps the data object behind it.
            table.table.setRowSelectionInterval(1, 1);
            return table.getSelectedData()[0];
        });
        // Compared by identity: a new object at index 1 proves that a refill has happened, even
        // when its contents are equal to the old one.
        assertTrue(TestEnvironment.waitFor(() -> table.getData()[1] != selected, 10000));
        // After the refill the selection must still be on a row whose Name is Recorder 2; a lost
        // selection gives null and fails.
        assertEquals("Recorder 2", onEdt(() -> table.table.getSelectedRow() < 0 ? null : table.table.getValueAt(table.table.getSelectedRow(), name)));
    }

    @Test
    void aRangeIsExportedListedPlayedImportedWholeAndDeleted() throws Exception {
        WindowRecorder window = open();
        PanelExportation exportation = find(window, PanelExportation.class);
        // The export tab is brought to the front before its Export button is clicked.
        select(exportation);
        clickLater(button(window, "Export"));
        // The click is queued with clickLater, and answerDialog returns the text of the message
        // that follows it, which must be the export notice.
        assertEquals("Exporting file", answerDialog());

        PanelRecorderDisplay display = find(window, PanelRecorderDisplay.class);
        select(display);
        FlatTable table = find(display, FlatTable.class);
        // the window's timer lists the exports
        assertTrue(TestEnvironment.waitFor(() -> table.getData().length == 1, 10000));
        // The only listed export is taken as the one just created, which assumes rec-001 had no
        // exports before this test.
        RecorderExport export = (RecorderExport) table.getData()[0];
        // Selection and Play run in one EDT task, so Play acts on the export that has just been
        // selected.
        onEdt(() -> {
            table.setSelectedObjects(new Object[]{export});
            button(window, "Play").doClick();
            return null;
        });
        CallbackMediaPlayerComponent player = find(display, CallbackMediaPlayerComponent.class);
        // info() stays null until media is loaded, hence the null check; playback is proven by the
        // player's MRL being equal to the export URL.
        assertTrue(TestEnvironment.waitFor(() -> player.mediaPlayer().media().info() != null
                && export.url.equals(player.mediaPlayer().media().info().mrl()), 10000));

        // Import: the proposed name is "<recorder> (<start> <stop>).mp4" with dates made file-safe
        File file = Files.createTempDirectory("import").resolve("clip.mp4").toFile();
        clickLater(button(window, "Import"));
        // Every '/' and ':' in the formatted start and stop times becomes '-', the form expected
        // inside the proposed file name.
        String start = ArticSwingUtils.DataMapping.getDateString(export.parameters.timestampStart).replace("/", "-").replace(":", "-");
        String stop = ArticSwingUtils.DataMapping.getDateString(export.parameters.timestampStop).replace("/", "-").replace(":", "-");
        // chooseFile returns the name the chooser proposed and then picks the given file.
        assertEquals("rec-001 (" + start + " " + stop + ").mp4", chooseFile(file));
        // Two messages follow in order: one when the transfer starts and one when it ends.
        assertEquals("Downloading file", answerDialog());
        assertEquals("Download finished", answerDialog());
        // The export URL is fetched again directly, and its bytes must be equal to the saved file.
        try (InputStream served = new URL(export.url).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(file.toPath()));
        }

        onEdt(() -> {
            // The export is selected again so that Delete recording acts on it.
            table.setSelectedObjects(new Object[]{export});
            return null;
        });
        clickLater(button(window, "Delete recording"));
        assertEquals("Selected records have been deleted", answerDialog());
        // The server side is checked by listing the exports directly; get() waits for that result.
        assertTrue(InvokesRecorder.listExports(recorder()).get().stream().noneMatch(e -> e.uuid.equals(export.uuid)));
        // Checked without waiting, so the table must already be empty by the time the confirmation
        // has been answered.
        assertEquals(0, table.getData().length);
    }

    @Test
    void anImportLeavesTheWindowFreeWhileItDownloads() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 uses the default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/slow", e -> {
            // Content-Length is set for HEAD as well, since the downloader learns the size from a
            // HEAD request before it fetches the body.
            e.getResponseHeaders().set("Content-Length", "2");
            boolean head = e.getRequestMethod().equals("HEAD");
            // -1 sends no body for HEAD, and 2 announces a fixed two-byte body for GET.
            e.sendResponseHeaders(200, head ? -1 : 2);
            if (!head) {
                try (OutputStream out = e.getResponseBody()) {
                    // The first byte is flushed, then the handler pauses for 3 s, so the transfer
                    // stays open long enough to probe the EDT.
                    out.write(1);
                    out.flush();
                    Thread.sleep(3000);
                    out.write(2);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }
            e.close();
        });
        http.start();
        try {
            PanelRecorderDisplay display = find(open(), PanelRecorderDisplay.class);
            File file = Files.createTempDirectory("import").resolve("slow.mp4").toFile();
            // Queued on the EDT because download(name, url) shows a file chooser and dialogs,
            // which chooseFile and answerDialog then answer from the test thread.
            SwingUtilities.invokeLater(() -> new RecorderHttpDownloader(display).download("slow.mp4", "http://127.0.0.1:" + http.getAddress().getPort() + "/slow"));
            chooseFile(file);
            assertEquals("Downloading file", answerDialog());
            long start = System.currentTimeMillis();
            // An empty EDT task returns at once only if the queue is free; a transfer running on
            // the EDT would hold it for about 3 s and fail the 1500 ms limit.
            onEdt(() -> null);
            assertTrue(System.currentTimeMillis() - start < 1500, "the window waited for the download");
            // The finished message can only come after the second byte, and the file must then
            // hold both bytes.
            assertEquals("Download finished", answerDialog());
            assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(file.toPath()));
        } finally {
            // Stops the server at once, whatever the outcome, without waiting for open exchanges.
            http.stop(0);
        }
    }

    /** Calls the downloader's own transfer with a listener that keeps its messages. */
    private static List<String> download(String url, File file) throws Exception {
        // Only message() records anything, so the result is the ordered list of messages shown to
        // the user.
        List<String> messages = new ArrayList<>();
        DownloaderListener listener = new DownloaderListener() {
            public void message(String message) {
                messages.add(message);
            }

            public void progress(String fileName, int progress) {
            }

            public void finished() {
            }

            public void disable() {
            }
        };
        // The private overload is looked up by its exact parameter types, so any change to its
        // signature makes getDeclaredMethod throw NoSuchMethodException.
        Method download = RecorderHttpDownloader.class.getDeclaredMethod("download", DownloaderListener.class, File.class, String.class);
        download.setAccessible(true);
        try {
            // A null display is passed to the constructor, so this overload must work through the
            // listener alone.
            download.invoke(new RecorderHttpDownloader(null), listener, file, url);
        } catch (InvocationTargetException e) {
            messages.add("thrown");
        }
        return messages;
    }

    @Test
    void downloadReportsProgressAndEachFailure() throws Exception {
        // A body of 300000 bytes, all of value 7, served whole at /whole.
        byte[] body = new byte[300000];
        Arrays.fill(body, (byte) 7);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/whole", e -> {
            e.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            boolean head = e.getRequestMethod().equals("HEAD");
            e.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) {
                try (OutputStream out = e.getResponseBody()) {
                    out.write(body);
                }
            }
            e.close();
        });
        http.createContext("/empty", e -> {
            // Sends status 200 with no body and no Content-Length header, so the downloader has no
            // length to fetch.
            e.sendResponseHeaders(200, -1);
            e.close();
        });
        http.start();
        try {
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            File file = Files.createTempFile("download", ".mp4").toFile();
            // The success path gives exactly these two messages, in this order, and the file must
            // match the body byte for byte.
            assertEquals(List.of("Downloading file", "Download finished"), download(base + "/whole", file));
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
            // an answer without a length fetches nothing
            assertEquals(List.of("Download error"), download(base + "/empty", file));
            // an unknown resource fails at the HEAD request and the failure reaches the caller
            assertEquals(List.of("Connection error", "thrown"), download(base + "/missing", file));
        } finally {
            http.stop(0);
        }
        // nobody listening
        assertEquals(List.of("Connection error", "thrown"), download("http://127.0.0.1:1/x", Files.createTempFile("download", ".mp4").toFile()));
    }
}
