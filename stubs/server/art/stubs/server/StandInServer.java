// Stand-in operations server: one process, one loopback port per service of art.client.json, answering the client's requests.
package art.stubs.server;

import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the "Servers" list of the client configuration (resource data/art.client.json, or a file)
 * and listens on 127.0.0.1 at each server's port (plus an offset, or on free ports for tests). The
 * first server is the transactions service. Each connection gets a thread that reads request frames
 * (Serialization.readRequest) until the client closes it, and answers each with one response frame.
 * Services of the data that the configuration does not name get free ports (the client finds them
 * through getApplicationsInformation). It also serves the map tiles on the "Tile servers" port and
 * HTTP (WMS images, exported files) on the approach map's port, and runs the Activity.
 *
 * Usage: StandInServer [data folder] [--offset N] [--config art.client.json]
 */
public class StandInServer {

	public static final String ADDRESS = "127.0.0.1";
	public static final String CONFIGURATION_RESOURCE = "data/art.client.json";

	private final ServerData data;
	private final Map<String, Integer> ports = new LinkedHashMap<>();
	private final List<ServerSocket> serverSockets = new ArrayList<>();
	private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
	private volatile boolean stopped = false;
	private JsonNode configuration;
	private ServerSocket tiles;
	private HttpResources http;
	private Activity activity;

	private StandInServer(ServerData data) {
		this.data = data;
	}

	/** Starts on the configured ports plus portOffset, with the data files of the classpath. */
	public static StandInServer start(int portOffset) throws IOException {
		return start(portOffset, null, null);
	}

	/** Starts every service on a free loopback port (see getPort), with the data files of the classpath. */
	public static StandInServer startOnFreePorts() throws IOException {
		return start(-1, null, null);
	}

	/**
	 * portOffset < 0: free ports. dataFolder null: resources "server/<file>". configuration null: the
	 * resource data/art.client.json (or ./src/main/resources/data/art.client.json when not on the classpath).
	 */
	public static StandInServer start(int portOffset, File dataFolder, File configuration) throws IOException {
		JsonNode root = readConfiguration(configuration);
		List<String[]> servers = readServers(root);
		if (servers.isEmpty()) {
			throw new IOException("No \"Servers\" in the client configuration");
		}
		StandInServer server = new StandInServer(new ServerData(dataFolder));
		server.configuration = root;
		try {
			List<DeviceService> handlers = new ArrayList<>();
			for (String[] entry : servers) {
				String service = entry[1];
				if (server.ports.containsKey(service)) {
					continue;
				}
				int port = portOffset < 0 ? 0 : Integer.parseInt(entry[2]) + portOffset;
				ServerSocket serverSocket = new ServerSocket();
				serverSocket.bind(new InetSocketAddress(InetAddress.getByName(ADDRESS), port));
				server.serverSockets.add(serverSocket);
				server.ports.put(service, serverSocket.getLocalPort());
				// the first server of the configuration is the transactions server
				handlers.add(handlers.isEmpty() ? new TransactionsService(service, server.data) : service.equals("gis") ? new GisService(service, server.data) : new DeviceService(service, server.data));
			}
			// services of the data that the configuration does not name: on free ports, found by the client through getApplicationsInformation
			for (String service : new ArrayList<>(server.data.devices.keySet())) {
				if (!server.ports.containsKey(service)) {
					ServerSocket serverSocket = new ServerSocket();
					serverSocket.bind(new InetSocketAddress(InetAddress.getByName(ADDRESS), 0));
					server.serverSockets.add(serverSocket);
					server.ports.put(service, serverSocket.getLocalPort());
					servers.add(new String[] { "server-" + service, service, String.valueOf(serverSocket.getLocalPort()), service + " server" });
					handlers.add(new DeviceService(service, server.data));
				}
			}
			server.tiles = server.startTiles(root.path("Tile servers").path(0).path("Port"), portOffset);
			JsonNode approach = root.path("GIS").path("Approach Map").path("Port");
			server.http = new HttpResources(portOffset < 0 || !approach.canConvertToInt() ? 0 : approach.asInt() + portOffset, server.data);
			server.data.initialise(servers, server.ports);
			for (int i = 0; i < handlers.size(); i++) {
				server.accept(server.serverSockets.get(i), handlers.get(i));
			}
			server.activity = new Activity(server.data);
		} catch (IOException | RuntimeException e) {
			server.stop();
			throw e;
		}
		return server;
	}

	/** The client configuration it was started from, with every server's ports set to the bound ones (JSON text). */
	public String getConfiguration() {
		JsonNode copy = configuration.deepCopy();
		for (JsonNode entry : copy.path("Servers")) {
			Integer port = ports.get(entry.path("Server service name").asText());
			if (port != null && entry instanceof ObjectNode) {
				((ObjectNode) entry).put("Port", port);
				((ObjectNode) entry).put("Port external", port);
			}
		}
		for (JsonNode entry : copy.path("Tile servers")) {
			((ObjectNode) entry).put("Port", tiles.getLocalPort());
			((ObjectNode) entry).put("Port external", tiles.getLocalPort());
		}
		JsonNode approach = copy.path("GIS").path("Approach Map");
		if (approach instanceof ObjectNode) {
			((ObjectNode) approach).put("Port", http.server.getAddress().getPort());
			((ObjectNode) approach).put("Port external", http.server.getAddress().getPort());
		}
		return copy.toPrettyString();
	}

	/** The map tile server on the port of the first "Tile servers" entry (plus the offset), or a free one. */
	private ServerSocket startTiles(JsonNode port, int portOffset) throws IOException {
		ServerSocket serverSocket = new ServerSocket();
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName(ADDRESS), portOffset < 0 || !port.canConvertToInt() ? 0 : port.asInt() + portOffset));
		new TileServer(serverSocket, data);
		return serverSocket;
	}

	public int getTilePort() {
		return tiles.getLocalPort();
	}

	public int getHttpPort() {
		return http.server.getAddress().getPort();
	}

	/** The bound port of a service (by its server service name), or -1. */
	public int getPort(String service) {
		Integer port = ports.get(service);
		return port == null ? -1 : port;
	}

	/** Service name -> bound port, in the order of the configuration. */
	public Map<String, Integer> getPorts() {
		return Collections.unmodifiableMap(ports);
	}

	public void stop() {
		stopped = true;
		for (ServerSocket serverSocket : serverSockets) {
			close(serverSocket);
		}
		if (tiles != null) {
			close(tiles);
		}
		if (http != null) {
			http.server.stop(0);
		}
		if (activity != null) {
			activity.interrupt();
		}
		for (Socket socket : connections) {
			close(socket);
		}
		connections.clear();
	}

	private void accept(ServerSocket serverSocket, DeviceService handler) {
		Thread thread = new Thread(() -> {
			while (!stopped) {
				try {
					Socket socket = serverSocket.accept();
					connections.add(socket);
					Thread connection = new Thread(() -> serve(socket, handler), "stand-in " + handler.service + " " + socket.getPort());
					connection.setDaemon(true);
					connection.start();
				} catch (IOException e) {
					if (!stopped) {
						System.err.println("Stand-in " + handler.service + ": " + e);
					}
				}
			}
		}, "stand-in " + handler.service + " :" + serverSocket.getLocalPort());
		thread.setDaemon(true);
		thread.start();
	}

	/** The request loop of one connection: one response frame per request frame, until the client closes. */
	private void serve(Socket socket, DeviceService handler) {
		try {
			DataInputStream dis = new DataInputStream(socket.getInputStream());
			DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
			while (!stopped) {
				Serialization.Request request;
				try {
					request = Serialization.readRequest(dis);
				} catch (SerializationException e) {
					Serialization.writeError(dos, "Bad request: " + e.getMessage());
					if (String.valueOf(e.getMessage()).startsWith("Bad frame")) {
						break; // the stream is out of step: the client reconnects
					}
					continue;
				}
				InteropResponse response;
				try {
					response = handler.handle(request.route, parameters(request.parameters));
				} catch (Refused e) {
					if (e.getMessage().startsWith("The stand-in server does not answer")) {
						System.err.println(e.getMessage());
					}
					Serialization.writeError(dos, e.getMessage());
					continue;
				} catch (Exception e) {
					e.printStackTrace();
					Serialization.writeError(dos, handler.service + ": " + e);
					continue;
				}
				Serialization.writeResponse(dos, response);
			}
		} catch (EOFException e) {
			// the client closed the connection
		} catch (IOException | SerializationException e) {
			if (!stopped) {
				System.err.println("Stand-in " + handler.service + ": " + e);
			}
		} finally {
			connections.remove(socket);
			close(socket);
		}
	}

	private static InteropParameters parameters(Object parameters) throws SerializationException {
		if (parameters instanceof InteropParameters) {
			return (InteropParameters) parameters;
		}
		return parameters == null ? new InteropParameters() : Serialization.convert(parameters, InteropParameters.class);
	}

	private static JsonNode readConfiguration(File configuration) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		if (configuration != null) {
			return mapper.readTree(configuration);
		}
		InputStream stream = StandInServer.class.getClassLoader().getResourceAsStream(CONFIGURATION_RESOURCE);
		if (stream == null) {
			return mapper.readTree(new File("src/main/resources/" + CONFIGURATION_RESOURCE));
		}
		try (InputStream in = stream) {
			return mapper.readTree(in);
		}
	}

	/** Each entry of "Servers": identifier, server service name, port, name. */
	private static List<String[]> readServers(JsonNode root) {
		List<String[]> result = new ArrayList<>();
		for (JsonNode server : root.path("Servers")) {
			String service = server.path("Server service name").asText(null);
			if (service != null && server.path("Port").canConvertToInt()) {
				result.add(new String[] { server.path("Identifier").asText(service), service, server.path("Port").asText(), server.path("Name").asText(service) });
			}
		}
		return result;
	}

	private static void close(java.io.Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
		}
	}

	public static void main(String[] args) throws Exception {
		File dataFolder = null;
		File configuration = null;
		int offset = 0;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--offset") && i + 1 < args.length) {
				offset = Integer.parseInt(args[++i]);
			} else if (args[i].equals("--config") && i + 1 < args.length) {
				configuration = new File(args[++i]);
			} else {
				dataFolder = new File(args[i]);
			}
		}
		StandInServer server = start(offset, dataFolder, configuration);
		System.out.println("Stand-in server listening on " + ADDRESS + ": " + server.getPorts() + ", tiles " + server.getTilePort() + ", http " + server.getHttpPort());
		Thread.currentThread().join();
	}

	/** A request the server turns down; its message goes back to the client as the error. */
	static class Refused extends Exception {
		Refused(String message) {
			super(message);
		}
	}
}
