/*
 * Serves a small HTTP interface with the JDK HttpServer, started in the constructor only for a
 * configuration with a positive port. Every request under /devices/ goes to handle. It checks
 * basic-auth credentials against the write pair first, then the read pair, routes by method and
 * path shape, and replies through answer. The exchange is closed in a finally block at the end.
 * Opening a device reuses ControllerListener.openDevice, so both listeners open the same window
 * for the same identifier.
 */
package art.client.controllers;

import art.client.configuration.ConfigurationListenerHttp;
import art.client.models.Shared;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The client's HTTP port ("Listener http"), with basic authentication:
 * GET /devices/{identifier} (read or write user) answers the device as JSON;
 * POST /devices/{identifier}/open (write user) opens its window on this console.
 */
public class ControllerListenerHttp {

    private final ConfigurationListenerHttp configuration;
    private HttpServer server = null;

    public ControllerListenerHttp(ConfigurationListenerHttp configuration) {
        this.configuration = configuration;
        if (configuration != null && configuration.port > 0) {
            try {
                // A backlog of 0 leaves the connection queue length to the system default.
                server = HttpServer.create(new InetSocketAddress(configuration.port), 0);
                server.createContext("/devices/", this::handle);
                server.start();
            } catch (Exception e) {
                // A port in use only leaves the listener off
                System.out.println("HTTP listener not started on port " + configuration.port + ": " + e.getMessage());
            }
        }
    }

    private void handle(HttpExchange exchange) {
        try {
            // Keeps the part after the context prefix, e.g. /devices/abc/open gives "abc/open" and
            // /devices/abc gives "abc".
            String path = exchange.getRequestURI().getPath().substring("/devices/".length());
            boolean write = isUser(exchange, configuration.writeUser, configuration.writePassword);
            // A write user counts as a reader too, so the write credentials alone grant both
            // levels.
            boolean read = write || isUser(exchange, configuration.readUser, configuration.readPassword);
            // With no matching credentials the reply is 401 plus a Basic challenge header, so
            // clients can retry with credentials.
            if (!read) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"client\"");
                answer(exchange, 401, "Unauthorized");
            } else if ("GET".equals(exchange.getRequestMethod()) && !path.contains("/")) {
                Device device = Shared.model.modelDevices.getDevice(path);
                if (device == null) {
                    answer(exchange, 404, "Not found");
                } else {
                    exchange.getResponseHeaders().add("Content-Type", "application/json");
                    answer(exchange, 200, Serialization.toString(device));
                }
            } else if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/open")) {
                // A valid reader without write rights gets 403, not 401.
                if (!write) {
                    answer(exchange, 403, "Forbidden");
                } else {
                    // Strips the trailing "/open": "abc/open" becomes "abc".
                    boolean opened = ControllerListener.openDevice(path.substring(0, path.length() - "/open".length()));
                    answer(exchange, opened ? 200 : 404, opened ? "OK" : "Not found");
                }
            } else {
                // Any other combination lands here, e.g. GET on "abc/open" or POST without
                // "/open".
                answer(exchange, 400, "Bad request");
            }
        } catch (Exception e) {
            try {
                // This answer can fail itself, for example when headers were already sent; that
                // second failure is dropped.
                answer(exchange, 500, String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
        } finally {
            // Runs after every branch, including a failed error answer.
            exchange.close();
        }
    }

    private static boolean isUser(HttpExchange exchange, String user, String password) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        // A null configured user turns that access level off: no header can match it.
        if (user == null || header == null || !header.startsWith("Basic ")) {
            return false;
        }
        // Invalid base64 throws IllegalArgumentException, which handle answers with 500.
        String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        // A null password compares as empty, e.g. user "op" with no password matches only "op:".
        return credentials.equals(user + ":" + (password != null ? password : ""));
    }

    private static void answer(HttpExchange exchange, int code, String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count, not the character count. An empty body gives 0,
        // which the JDK server takes as a chunked response.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
