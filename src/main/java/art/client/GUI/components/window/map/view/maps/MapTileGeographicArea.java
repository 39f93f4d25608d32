/*
 * Shows an OSM tile map on which the user edits the polygon of a geographic area. Turning editing
 * on sets operation 105; in that mode a left click selects a nearby corner or adds one, then
 * repaints. Turning editing off returns the shared map to operation 1. paint clears the panel,
 * draws the tiles with the area geometry on top, then the zoom, selection and pan-tilt-zoom
 * overlays. createGeometryGeoArea loads the corners of the first visible area into that geometry,
 * so the list must be filled before it is called.
 */
package art.client.GUI.components.window.map.view.maps;

import art.client.GUI.components.window.ArticWindow;
import art.client.gis.osm.meta.Tile;
import art.client.models.Shared;
import art.library.model.devices.geographicarea.GeographicArea;
import art.library.osm.OSM;
import art.library.osm.geom.PointGEO;
import art.library.osm.geom.RectangleGEO;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class MapTileGeographicArea extends MapTileGeneral_v2 {
	/**
	 * Areas whose shape can be loaded into the editor; only the element at index 0 is ever read,
	 * by createGeometryGeoArea.
	 */
	public List<GeographicArea> lVisibleGeographicArea = new ArrayList<GeographicArea>();

	/***
	 * Constructor
	 * @param window Window
	 * @param osm Open Street Map
	 */
	public MapTileGeographicArea(ArticWindow window, OSM osm) {
		super(window, osm);
		// While the area is drawn (operation 105) a click on the map adds a corner after the
		// selected one, or selects the corner it hits.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (data.operation == 105 && SwingUtilities.isLeftMouseButton(e)) {
					PointGEO P = data.screenToGEOM(e.getX(), e.getY());
					// A click within the 7.5 tolerance of an existing corner, at the current zoom
					// cut to an int, selects that corner and returns true; only a miss falls
					// through to adding the point.
					if (!getGeometryGeoarea().setPointSelected(P, 7.5, (int) data.zoom)) {
						getGeometryGeoarea().addPoint(P);
					}
					// Polyline drawing is switched on after either outcome, so the outline shows
					// from the first click.
					getGeometryGeoarea().setDrawPolyLine(true);
					repaint();
				}
			}
		});
	}

	@Override
	protected void createPopupMenu() {
		createPopupMenu(
				createNavigationMenuModule(), 
				createInformationMenuModule(), 
				createGisFeaturesMenuModule(createGeographicAreaMenuItem()), 
				createLayersMenuModule()
			);
	}

	@Override
	protected void showMenu(int x, int y) {
		// The menu appears only while editing and when no devices are selected in the popup list,
		// and it is rebuilt on every request.
		if (data.editing && data.listSelectedDevicesPopup.isEmpty()) {
			createPopupMenu();
			refreshDeviceLayers(false);
			showMenuNavigation(x, y);
		}
	}

	@Override
	public void paint(Graphics graphics) {
		Graphics2D g2 = (Graphics2D)graphics;
		g2.setBackground(Color.white);
		g2.clearRect(0, 0, getWidth(), getHeight());

		paintTiles(graphics);

		paintZoom(graphics);
		paintSelected(graphics);
		paintPanTiltZoom(graphics);

		paintDevices(g2);
	}

	@Override
	protected void paintTiles(Graphics graphics) {
		Graphics2D g2 = (Graphics2D)graphics;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,         RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setBackground(Color.white);
		g2.clearRect(0, 0, getWidth(), getHeight());
		// Integer halves of the panel size, because getWidth() / 2 divides ints before widening:
		// an 801-pixel width gives W2 = 400.
		double W2 = getWidth() / 2;
		double H2 = getHeight() / 2;
		// Map center in Mercator pixel coordinates at the current zoom; translating by minus the
		// center plus half the panel puts that point in the middle of the panel.
		double centerx = Shared.mercator.longitudeToX(data.longitude, data.zoom);
		double centery = Shared.mercator.latitudeToY(data.latitude, data.zoom);
		// The pan offset is rotated by the map angle and truncated to whole pixels, so panning
		// follows the rotated view; with angle 0 it is unchanged.
		double tmx = (int)(data.tmx*Math.cos(data.rotationAngle) - data.tmy*Math.sin(data.rotationAngle));
		double tmy = (int)(data.tmy*Math.cos(data.rotationAngle) + data.tmx*Math.sin(data.rotationAngle));
		// With an 800-wide panel, centerx 1000 and no pan, tx = -1000 + 400 = -600, so world pixel
		// 1000 lands at screen x 400.
		double tx = -centerx+W2+tmx;
		double ty = -centery+H2+tmy;
		g2.translate(tx, ty);
		// Rotation about the map center is applied only for positive angles and is undone right
		// after the tiles, so the area geometry below is drawn unrotated.
		if (data.rotationAngle > 0) {
			g2.rotate(data.rotationAngle, centerx, centery);
		}

		for(int i = 0; i < vtiles.size(); i++) {
			Tile tile = vtiles.elementAt(i);

			// Only tiles of the current zoom are drawn, and a failing draw is ignored so the
			// remaining tiles are still painted.
			if (tile.zoom == data.zoom) {
				try {
					g2.drawImage(tile.image, tile.x, tile.y, null);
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
		//***************************************************************
		// Crea el FontRender
		//***************************************************************
		Font font = new Font(data.fontName, data.fontType, data.fontSize);
		g2.setFont(font);
		//------------------------------------
		//	Pintamos los Objetos graficos
		//------------------------------------
		PointGEO PA = data.screenToGEOM(0,0);
		PointGEO PB = data.screenToGEOM(getWidth(),
				getHeight());

		RectangleGEO RGEO = new RectangleGEO(PA, PB);

		PointGEO PA_ = new PointGEO(data.screenToGEOM(0,0).getLatitude(),
				data.screenToGEOM(0,0).getLongitude());
		PointGEO PB_ = new PointGEO(data.screenToGEOM(getWidth(),
				getHeight()).getLatitude(),
				data.screenToGEOM(getWidth(), getHeight()).getLongitude());

		RectangleGEO RGEO_ = new RectangleGEO(PA_, PB_);

		// The geometry is painted in the same translated world-pixel space as the tiles, before
		// the translation is reversed.
		if (geometryGeoarea!=null)
			geometryGeoarea.paint(g2, data.zoom);

		paintDevices(g2);
		// Restores screen coordinates for the overlays that paint() draws afterwards.
		g2.translate(-tx, -ty);
	}

	@Override
	protected void paintDevices(Graphics2D graphics) {

	}

	@Override
	public void edit(boolean value) {
		data.editing = value;
		if (!value) {
			mapTileGeneral.setOperation((byte) 1);
		} else {
			// Operation 105 is the mode the constructor's mouse handler reacts to.
			data.operation = 105;
		}
	}

	public void createGeometryGeoArea() {
		// Replaces the geometry's corners with those of the first visible area and rebuilds its
		// lines; get(0) throws if lVisibleGeographicArea is empty.
		getGeometryGeoarea().clear();
		getGeometryGeoarea().setPoints2D(lVisibleGeographicArea.get(0).getDeviceInformation().lpoints);
		getGeometryGeoarea().regenerateLines();
	}
}
