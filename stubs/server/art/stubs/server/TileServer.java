// Stand-in operations server: the map tile server (one JSON line in, the same tiles with their images out) and the drawing of plain map images.
package art.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

/**
 * Each connection sends one line {"Zoom", "Width", "Height", "Sender", "Layers", "ListTiles": [{"X","Y"}]}
 * and gets back the same object with "Data" (PNG bytes, Base64) on every tile: a plain image with
 * a grid, the tile's zoom/x/y and the roads of the stand-in's road graph.
 */
class TileServer {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	private final ServerSocket serverSocket;
	private final ServerData data;

	TileServer(ServerSocket serverSocket, ServerData data) {
		this.serverSocket = serverSocket;
		this.data = data;
		Thread thread = new Thread(this::accept, "stand-in tiles :" + serverSocket.getLocalPort());
		thread.setDaemon(true);
		thread.start();
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread thread = new Thread(() -> serve(socket), "stand-in tiles " + socket.getPort());
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String line = reader.readLine();
			if (line == null) {
				return;
			}
			ObjectNode request = (ObjectNode) MAPPER.readTree(line);
			int zoom = request.path("Zoom").asInt(14);
			int width = request.path("Width").asInt(256);
			int height = request.path("Height").asInt(256);
			for (JsonNode tile : request.withArray("ListTiles")) {
				int x = tile.path("X").asInt();
				int y = tile.path("Y").asInt();
				((ObjectNode) tile).put("Data", png(drawTile(x, y, zoom, width, height)));
			}
			OutputStream out = s.getOutputStream();
			out.write((MAPPER.writeValueAsString(request) + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (IOException | RuntimeException e) {
			System.err.println("Stand-in tiles: " + e);
		}
	}

	/** Global pixel of a WGS84 point at a zoom (256-pixel Web Mercator tiles). */
	static double[] pixel(double latitude, double longitude, double zoom) {
		double size = 256 * Math.pow(2, zoom);
		double sin = Math.sin(Math.toRadians(latitude));
		return new double[] { (longitude + 180) / 360 * size, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size };
	}

	BufferedImage drawTile(int x, int y, int zoom, int width, int height) {
		BufferedImage image = drawArea(data, x * 256.0, y * 256.0, zoom, width, height, width / 256.0);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(200, 196, 188));
		g.drawRect(0, 0, width - 1, height - 1);
		g.setColor(new Color(120, 120, 120));
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
		g.drawString(zoom + "/" + x + "/" + y, 6, 16);
		g.dispose();
		return image;
	}

	/** The plain map (background and roads) whose top-left is the global pixel (originX, originY), scale image pixels per map pixel. */
	static BufferedImage drawArea(ServerData data, double originX, double originY, int zoom, int width, int height, double scale) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(242, 239, 233));
		g.fillRect(0, 0, width, height);
		drawRoads(data, g, originX, originY, zoom, scale);
		g.dispose();
		return image;
	}

	/** The road graph's edges, shifted by the image's global pixel origin. */
	static void drawRoads(ServerData data, Graphics2D g, double originX, double originY, double zoom, double scale) {
		g.setColor(Color.WHITE);
		g.setStroke(new BasicStroke((float) Math.max(2, zoom - 10), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		for (int[] edge : data.roads.edges) {
			double[] a = data.roads.node(edge[0]);
			double[] b = data.roads.node(edge[1]);
			double[] pa = pixel(a[0], a[1], zoom);
			double[] pb = pixel(b[0], b[1], zoom);
			g.drawLine((int) ((pa[0] - originX) * scale), (int) ((pa[1] - originY) * scale), (int) ((pb[0] - originX) * scale), (int) ((pb[1] - originY) * scale));
		}
	}

	/** A plain image of a size with a label (WMS answers, camera snapshots). */
	static BufferedImage label(int width, int height, String text, boolean transparent) {
		BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		if (!transparent) {
			g.setColor(new Color(70, 90, 110));
			g.fillRect(0, 0, width, height);
		}
		g.setColor(transparent ? new Color(0, 0, 160, 120) : Color.WHITE);
		g.drawRect(0, 0, width - 1, height - 1);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 12));
		g.drawString(text, 6, 18);
		g.dispose();
		return image;
	}

	static byte[] png(BufferedImage image) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
