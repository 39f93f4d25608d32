// Stand-in operations server: the HTTP resources the client fetches (WMS map images, recorder exports and other served files).
package art.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * GET /files/<name> answers a file the server keeps (ServerData.files); any other GET with width and
 * height in its query (the approach-map and geoserver WMS requests) answers a PNG of that size: the
 * approach map's (srs OSGEO) is the map drawn from its corner, any other a plain labelled image.
 */
class HttpResources {

	final HttpServer server;

	HttpResources(int port, ServerData data) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(StandInServer.ADDRESS), port), 0);
		server.createContext("/", exchange -> {
			try (HttpExchange e = exchange) {
				String path = e.getRequestURI().getPath();
				byte[] body;
				String type;
				if (path.startsWith("/files/")) {
					body = data.files.get(path.substring("/files/".length()));
					type = "application/octet-stream";
				} else {
					Map<String, String> query = query(e.getRequestURI().getRawQuery());
					int width = Integer.parseInt(query.getOrDefault("width", "256"));
					int height = Integer.parseInt(query.getOrDefault("height", "256"));
					String[] bbox = query.getOrDefault("bbox", "").split(",");
					if ("OSGEO".equalsIgnoreCase(query.get("srs")) && bbox.length == 3) {
						// the approach map: bbox is the top-left tile (X, Y) and the zoom; the map from that corner, one pixel per map pixel
						body = TileServer.png(TileServer.drawArea(data, Integer.parseInt(bbox[0]) * 256.0, Integer.parseInt(bbox[1]) * 256.0, Integer.parseInt(bbox[2]), width, height, 1));
					} else {
						body = TileServer.png(TileServer.label(width, height, query.getOrDefault("layers", path), true));
					}
					type = "image/png";
				}
				if (body == null) {
					e.sendResponseHeaders(404, -1);
					return;
				}
				e.getResponseHeaders().set("Content-Type", type);
				if ("HEAD".equals(e.getRequestMethod())) {
					// the JDK server drops the length of a HEAD answer; the recorder import reads it
					e.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
					e.sendResponseHeaders(200, -1);
					return;
				}
				e.sendResponseHeaders(200, body.length);
				try (OutputStream out = e.getResponseBody()) {
					out.write(body);
				}
			} catch (RuntimeException ex) {
				System.err.println("Stand-in http: " + ex);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "stand-in http");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
		data.httpBase = "http://" + StandInServer.ADDRESS + ":" + server.getAddress().getPort();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> result = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				result.put(pair.substring(0, equals).toLowerCase(), java.net.URLDecoder.decode(pair.substring(equals + 1), java.nio.charset.StandardCharsets.UTF_8));
			}
		}
		return result;
	}
}
