/*
 * Runs a socket server on its own daemon thread. The constructor binds the port and starts the
 * thread only for a configuration with a positive port. run accepts connections and gives each one
 * a new daemon thread, where serve reads requests in a loop until the peer closes the connection
 * or a read fails. Each request gets either a response or an error message, and a failing request
 * does not end the connection.
 */
package art.client.controllers;

import art.client.GUI.components.window.GuiManager;
import art.client.configuration.ConfigurationListener;
import art.client.models.Shared;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The client's own request port ("Listener"), in the servers' wire format. Other applications
 * use it to bring a device up on this console: operation "openDevice" with parameter
 * "identifier" opens the device window. Without a configuration nothing is opened.
 */
public class ControllerListener extends Thread {

    private final ConfigurationListener configuration;
    /**
     * Stays null when no port was bound; the thread is only started after a successful bind.
     */
    private ServerSocket serverSocket = null;

    public ControllerListener(ConfigurationListener configuration) {
        this.configuration = configuration;
        setName("Controller listener");
        setDaemon(true);
        // A missing configuration, or a port of 0 or below, leaves the thread unstarted.
        if (configuration != null && configuration.port > 0) {
            try {
                // Binding comes before start, so a bind failure skips start and leaves the
                // listener off.
                serverSocket = new ServerSocket(configuration.port);
                start();
            } catch (Exception e) {
                // A port in use only leaves the listener off
                System.out.println("Listener not started on port " + configuration.port + ": " + e.getMessage());
            }
        }
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            try {
                Socket socket = serverSocket.accept();
                // One thread per connection, so a slow peer does not hold up accept for the
                // others.
                Thread thread = new Thread(() -> serve(socket), "Controller listener connection");
                thread.setDaemon(true);
                thread.start();
            } catch (Exception e) {
                // Any accept failure, such as a closed server socket, ends the listener for good.
                return;
            }
        }
    }

    private void serve(Socket socket) {
        // try-with-resources closes the socket on any exit from serve.
        try (Socket s = socket) {
            // Read timeout in milliseconds, 15000 by default. A silent peer makes readRequest
            // throw a timeout, which is not an EOFException, so the outer catch ends the
            // connection.
            s.setSoTimeout(configuration.timeout);
            DataInputStream dis = new DataInputStream(s.getInputStream());
            DataOutputStream dos = new DataOutputStream(s.getOutputStream());
            while (true) {
                Serialization.Request request;
                try {
                    request = Serialization.readRequest(dis);
                } catch (EOFException e) {
                    return;
                }
                try {
                    InteropParameters parameters = Serialization.convert(request.parameters, InteropParameters.class);
                    String operation = parameters.getParameterValue("operation");
                    if ("openDevice".equals(operation)) {
                        // The boolean from openDevice is sent as a one-element array response.
                        Serialization.writeResponse(dos, new InteropResponse(new Object[]{openDevice(parameters.getParameterValue("identifier"))}));
                    } else {
                        Serialization.writeError(dos, "Unknown operation: " + operation);
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null message into "null", so the error write still
                    // gets a string.
                    Serialization.writeError(dos, String.valueOf(e.getMessage()));
                }
            }
        } catch (Exception e) {
            // connection closed
        }
    }

    /** Opens the window of this device; false when the client does not hold it. */
    static boolean openDevice(String identifier) {
        // Looks the identifier up in the client's device model. An unknown identifier returns
        // false and opens nothing.
        Device device = Shared.model.modelDevices.getDevice(identifier);
        if (device == null) {
            return false;
        }
        GuiManager.openDeviceWindowProperties(device);
        return true;
    }
}
