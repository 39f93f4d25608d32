package art.client;

import art.client.models.Shared;
import art.stubs.server.StandInServer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Dialog;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/**
 * Starts, once per test run, the stand-in server on free loopback ports and the client against it
 * through Client.main with --autologin. The client's art.client.json (working directory) names only
 * the transactions server, so every other controller comes from discovery.
 */
public final class TestEnvironment {

    public static StandInServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = StandInServer.startOnFreePorts();
        ObjectNode configuration = (ObjectNode) new ObjectMapper().readTree(server.getConfiguration());
        ArrayNode servers = (ArrayNode) configuration.get("Servers");
        while (servers.size() > 1) {
            servers.remove(1);
        }
        // No process runs under this name, so the start ends no client of this machine.
        ((ObjectNode) configuration.get("General")).put("Executable name", "art.client.TestEnvironment");
        Files.writeString(Path.of("art.client.json"), configuration.toPrettyString());
        Client.main(new String[]{"--autologin", "--user", "admin", "--password", "admin"});
        closeForgottenDialogs();
        waitFor(() -> Shared.model.currentSession != null && Shared.model.modelDevices.getAllDevices().size() > 20, 30000);
    }

    /**
     * A modal dialog that no test answers would block the event thread for the rest of the run: one
     * still showing after 30 s is closed, as a user would, and its title printed.
     */
    private static void closeForgottenDialogs() {
        Map<Window, Long> seen = new WeakHashMap<>();
        Thread watchdog = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                long now = System.currentTimeMillis();
                for (Window window : Window.getWindows()) {
                    if (window instanceof Dialog && ((Dialog) window).isModal() && window.isShowing()) {
                        if (now - seen.computeIfAbsent(window, w -> now) > 30000) {
                            System.err.println("Test run: closing a dialog nobody answered: " + ((Dialog) window).getTitle());
                            SwingUtilities.invokeLater(window::dispose);
                        }
                    }
                }
            }
        }, "forgotten-dialogs");
        watchdog.setDaemon(true);
        watchdog.start();
    }

    /** Waits until the condition holds; false after the timeout. */
    public static boolean waitFor(BooleanSupplier condition, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(100);
        }
        return true;
    }
}
