package art.client;

import art.client.models.Shared;
import art.stubs.server.StandInServer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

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
        Files.writeString(Path.of("art.client.json"), configuration.toPrettyString());
        Client.main(new String[]{"--autologin", "--user", "admin", "--password", "admin"});
        waitFor(() -> Shared.model.currentSession != null && Shared.model.modelDevices.getAllDevices().size() > 20, 30000);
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
