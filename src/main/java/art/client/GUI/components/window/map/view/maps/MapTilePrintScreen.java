/*
 * Renders the OSM map off screen at a fixed width and height and encodes it as JPEG bytes. An
 * inner map view draws only tiles, centered on the requested size. getImage(timeout) polls that
 * view once a second until every tile has a valid image. It then has the view paint into a
 * BufferedImage, whose JPEG bytes land in the shared imageData field. A non-empty imageData ends
 * the polling, and after the timeout the image is taken with whatever tiles exist. zoom() fits the
 * view to a latitude/longitude box held in the inner class.
 */
package art.client.GUI.components.window.map.view.maps;

import art.client.GUI.components.window.ArticWindow;
import art.client.gis.osm.meta.Tile;
import art.client.models.Shared;
import art.library.model.devices.Device;
import art.library.osm.OSM;
import art.library.osm.geom.PointGEO;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class MapTilePrintScreen extends Thread {

	private MyMapTilePrintScreen 	myMapTilePrintScreen 	= null;
	private int 					width 					= 0;
	private int 					height 					= 0;
	/**
	 * Starts empty; a non-zero length marks a successful capture and is what getImage returns.
	 */
	private byte[] 					imageData 				= new byte[0];

	public MapTilePrintScreen(ArticWindow window, OSM osm, int width, int height) {
		setName("MapTilePrintScreen");

		this.width		= width;
		this.height		= height;

		myMapTilePrintScreen = new MyMapTilePrintScreen(window, osm);
	}

	private byte[] getImage(long timeout) {
		long t = System.currentTimeMillis();
		
		// With a timeout of zero or less the loop never runs; otherwise each pass first waits a
		// second, then checks the tiles.
		while (System.currentTimeMillis() - t < timeout && imageData.length == 0) {
			try {
				sleep(1000);
			} catch(Exception e) { }

			int tilesTotal 		= 0;
			int tilesCorrectos	= 0;
			for(int i = myMapTilePrintScreen.vtiles.size() - 1; i >=0; i--) {
				tilesTotal++;

				Tile tile = myMapTilePrintScreen.vtiles.elementAt(i);

				if (!tile.hasInvalidImage()) {
					tilesCorrectos++;
				}
			}

			// Every tile must be valid and there must be at least one: with 12 tiles of which 11
			// are valid the pass waits again, and with no tiles nothing is captured here.
			if (tilesTotal > 0 && tilesCorrectos == tilesTotal) {
				myMapTilePrintScreen.getImage();
			}
		}

		// Once the time is up, a capture is still taken if any tiles exist, even invalid ones;
		// with no tiles the empty array is returned.
		if (imageData.length == 0 && myMapTilePrintScreen.vtiles.size() > 0) {
			myMapTilePrintScreen.getImage();
		}

		return imageData;
	}

	@Override
	public void run() {
		try {
			// Only waits 15 seconds and ends; capturing happens in getImage, not here.
			sleep(15 * 1000);
		} catch(Exception e) {}
	}

	private class MyMapTilePrintScreen extends MapTileGeneral {
		private List<Device> listDevices 							= new ArrayList<Device>();
		private Color		 color;
		/**
		 * Sentinels beyond any real latitude or longitude, so the first real coordinate replaces
		 * each one.
		 */
		private double minLatitud			= 9999;
		private double minLongitud			= 9999;
		private double maxLatitud			= -9999;
		private double maxLongitud			= -9999;

		public MyMapTilePrintScreen(ArticWindow window, OSM osm) {
			super(window, osm);
		}

		@Override
		public void paint(Graphics graphics) {
			Graphics2D g2 = (Graphics2D)graphics;
			g2.setBackground(Color.white);
			g2.clearRect(0, 0, getWidth(), getHeight());

			paintTiles(graphics);
		}

		@Override
		protected void paintTiles(Graphics graphics) {
			Graphics2D g2 = (Graphics2D)graphics;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,         RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setBackground(Color.white);
			g2.clearRect(0, 0, getWidth(), getHeight());
			// Centering uses the requested image size, not the component's own size, so the map
			// center falls in the middle of the BufferedImage.
			double W2 = MapTilePrintScreen.this.width / 2;
			double H2 = MapTilePrintScreen.this.height / 2;
			double centerx = Shared.mercator.longitudeToX(data.longitude, data.zoom);
			double centery = Shared.mercator.latitudeToY(data.latitude, data.zoom);
			double tmx = (int)(data.tmx*Math.cos(data.rotationAngle) - data.tmy*Math.sin(data.rotationAngle));
			double tmy = (int)(data.tmy*Math.cos(data.rotationAngle) + data.tmx*Math.sin(data.rotationAngle));
			double tx = -centerx+W2+tmx;
			double ty = -centery+H2+tmy;
			g2.translate(tx, ty);
			if (data.rotationAngle > 0) {
				g2.rotate(data.rotationAngle, centerx, centery);
			}

			for(int i = 0; i < vtiles.size(); i++) {
				Tile tile = vtiles.elementAt(i);

				if (tile.zoom == data.zoom) {
					try {
						// Tiles whose image is still null are skipped, leaving the white
						// background in their place.
						if (tile.image != null) {
							g2.drawImage(tile.image, tile.x, tile.y, null);
						}
					} catch(Exception e) { }
				}
			}

			if (data.rotationAngle > 0) {
				g2.rotate(-data.rotationAngle, centerx, centery);
			}

			//------------------------------------
			// Crea un RenderingHints
			//------------------------------------
			RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,         RenderingHints.VALUE_ANTIALIAS_ON);

			//------------------------------------
			// Renderizado en calidad
			//------------------------------------
			renderingHints.put(RenderingHints.KEY_RENDERING,             RenderingHints.VALUE_RENDER_QUALITY);

			//------------------------------------
			// configuramos a VALUE_DITHER_DEFAULT
			//------------------------------------
			renderingHints.put(RenderingHints.KEY_DITHERING,             RenderingHints.VALUE_DITHER_DEFAULT);

			//------------------------------------
			// Texto y metricas fraccionales
			//------------------------------------
			renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,     RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
			renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS,     RenderingHints.VALUE_FRACTIONALMETRICS_ON);

			//------------------------------------
			// Interpolacion del vecino mas cercano
			//------------------------------------
			renderingHints.put(RenderingHints.KEY_INTERPOLATION,         RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,   RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);
			renderingHints.put(RenderingHints.KEY_COLOR_RENDERING,       RenderingHints.VALUE_COLOR_RENDER_DEFAULT);
			renderingHints.put(RenderingHints.KEY_STROKE_CONTROL,        RenderingHints.VALUE_STROKE_DEFAULT);
			//-----------------------------------
			// Colocamos los hints.
			//-----------------------------------
	        g2.setRenderingHints(renderingHints);
			//------------------------------------
			// Pintamos los Objetos graficos
			//------------------------------------
			paintDevices(g2);
			g2.translate(-tx, -ty);
		}

		@Override
		protected void paintDevices(Graphics2D g2) {

		}

		private void zoom() {
			// P1 is the north-west corner and P2 the south-east one, so in Mercator pixels x2 is
			// at least x1 and y2 at least y1.
			PointGEO P1 = new PointGEO(maxLatitud, minLongitud);
			PointGEO P2 = new PointGEO(minLatitud, maxLongitud);

			float newzoom = data.zoom;
			// Tries each zoom above the current one, below zoomMax, and keeps the last at which
			// the box fits inside width by height; pixel extent doubles per level, so this is the
			// deepest fit. Example: 800 wide, box 600 px at zoom 15 and 1200 at 16 gives 15.
			for (float i = data.zoom + 1; i < data.zoomMax; i+=1) {

				int x1 = (int)Shared.mercator.longitudeToX(P1.getLongitude(), i);
				int y1 = (int)Shared.mercator.latitudeToY(P1.getLatitude(), i);

				int x2 = (int)Shared.mercator.longitudeToX(P2.getLongitude(), i);
				int y2 = (int)Shared.mercator.latitudeToY(P2.getLatitude(), i);

				int w = x2 - x1;
				int h = y2 - y1;

				if (w < MapTilePrintScreen.this.width && h < MapTilePrintScreen.this.height) {
					newzoom = i;
				}
			}

			final double centerLatitude 	= (P1.getLatitude() + P2.getLatitude()) / 2;
			final double centerLongitude 	= (P1.getLongitude() + P2.getLongitude()) / 2;

			// Centers on the box midpoint one level below the fitting zoom, bounded by zoomMin, so
			// the box keeps a margin; if no level fit, this is one below the current zoom.
			setLocationCenter(centerLatitude, centerLongitude, Math.max(data.zoomMin, newzoom - 1));

			// Clears zoomWindow to an empty rectangle before reloading tiles for the image size.
			data.zoomWindow = new Rectangle(0, 0, 0, 0);

			reload(MapTilePrintScreen.this.width, MapTilePrintScreen.this.height);
		}

		private void getImage() {
			try {
				// TYPE_INT_RGB has no alpha channel, matching the JPEG output.
				final BufferedImage image = new BufferedImage(MapTilePrintScreen.this.width, MapTilePrintScreen.this.height, BufferedImage.TYPE_INT_RGB);
				final Graphics graphics = image.getGraphics();

				paint(graphics);

				final ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ImageIO.write(image, "jpg", bos);
				bos.flush();

				// Setting the outer field ends the polling in MapTilePrintScreen.getImage; on an
				// exception the stack trace is printed and the field stays empty.
				MapTilePrintScreen.this.imageData = bos.toByteArray();

				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
