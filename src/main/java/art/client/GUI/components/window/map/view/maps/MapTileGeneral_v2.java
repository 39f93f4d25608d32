package art.client.GUI.components.window.map.view.maps;

import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.map.model.geometry.GeometryDevice;
import art.client.GUI.components.window.map.model.geometry.GeometryGeoArea;
import art.client.models.Shared;
import art.library.gui.flat.FlatMenu;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatPopupMenu;
import art.library.osm.Layer;
import art.library.osm.OSM;
import art.library.osm.geom.RectangleGEO;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * The general map made to be specialised: subclasses choose its menu modules (createPopupMenu),
 * when the menu opens (showMenu) and what is painted, and edit one device point (geometryDevice)
 * or one geographic area (geometryGeoarea). Navigation (pan, zoom, tiles) is the general map's.
 */
public abstract class MapTileGeneral_v2 extends MapTileGeneral {

	protected GeometryDevice geometryDevice = new GeometryDevice();
	protected GeometryGeoArea geometryGeoarea = new GeometryGeoArea();

	public MapTileGeneral_v2(ArticWindow window, OSM osm) {
		super(window, osm);
		createPopupMenu();
	}

	public GeometryGeoArea getGeometryGeoarea() {
		return geometryGeoarea;
	}

	//**************************************************************************
	// Menu
	//**************************************************************************

	protected void createPopupMenu() {
		createPopupMenu(createNavigationMenuModule(), createInformationMenuModule(), createLayersMenuModule());
	}

	/** The map menu made of these modules (null ones are left out). */
	protected void createPopupMenu(FlatMenu... lmenu) {
		data.popupMenu = new FlatPopupMenu();
		for (FlatMenu menu : lmenu) {
			if (menu != null) {
				data.popupMenu.add(menu);
			}
		}
		data.popupMenu.pack();
	}

	protected FlatMenu createNavigationMenuModule() {
		FlatMenu menu = new FlatMenu();
		menu.setText(Shared.getMessage("Navigation"));

		FlatMenuItem item = new FlatMenuItem();
		item.setText(Shared.getMessage("Default location"));
		item.addActionListener(e -> {
			setLocationCenter(data.defaultLatitude, data.defaultLongitude, data.defaultZoom);
			reloadCache();
		});
		menu.add(item);

		item = new FlatMenuItem();
		item.setText(Shared.getMessage("Pan"));
		item.addActionListener(e -> setOperation((byte) 1));
		menu.add(item);

		item = new FlatMenuItem();
		item.setText(Shared.getMessage("Zoom window"));
		item.addActionListener(e -> setOperation((byte) 3));
		menu.add(item);
		return menu;
	}

	protected FlatMenu createInformationMenuModule() {
		FlatMenu menu = new FlatMenu();
		menu.setText(Shared.getMessage("Information"));
		FlatMenuItemCheck item = new FlatMenuItemCheck();
		item.setText(Shared.getMessage("Map information"));
		item.setStayOpen(true);
		item.setSelected(data.visibleLocationInformation);
		item.addActionListener(e -> {
			data.visibleLocationInformation = item.isSelected();
			repaint();
		});
		menu.add(item);
		return menu;
	}

	/** Map layers and device types (the types are filled by refreshDeviceLayers). */
	protected FlatMenu createLayersMenuModule() {
		FlatMenu menu = new FlatMenu();
		menu.setText(Shared.getMessage("Layers"));
		FlatMenu menuMapLayers = new FlatMenu();
		menuMapLayers.setText(Shared.getMessage("Map layers"));
		for (Layer layer : OSM.getLayers()) {
			FlatMenuItemCheck item = new FlatMenuItemCheck();
			item.setText(Shared.getMessage(layer.getName()));
			item.setStayOpen(true);
			item.setSelected(layer.isVisible());
			item.addActionListener(e -> {
				layer.setVisible(item.isSelected());
				reloadCache();
			});
			menuMapLayers.add(item);
		}
		menu.add(menuMapLayers);
		data.menuDevices = new FlatMenu();
		data.menuDevices.setText(Shared.getMessage("Devices types"));
		menu.add(data.menuDevices);
		return menu;
	}

	/** Points of interest have no layer of their own in this client: no module. */
	protected FlatMenu createPOIsMenuModule() {
		return null;
	}

	/** The measurement / drawing tools of the map, holding these items. */
	protected FlatMenu createGisFeaturesMenuModule(FlatMenuItem... litem) {
		FlatMenu menu = new FlatMenu();
		menu.setText(Shared.getMessage("Measurement"));
		for (FlatMenuItem item : litem) {
			if (item != null) {
				menu.add(item);
			}
		}
		return menu;
	}

	/** Starts drawing the geographic area anew (editing on). */
	protected FlatMenuItem createGeographicAreaMenuItem() {
		FlatMenuItem item = new FlatMenuItem();
		item.setText(Shared.getMessage("Geographic area"));
		item.addActionListener(e -> {
			geometryGeoarea.clear();
			edit(true);
			repaint();
		});
		return item;
	}

	/** Device type items; with reload the map is reloaded too. */
	protected void refreshDeviceLayers(boolean reload) {
		refreshDeviceLayers();
		if (reload) {
			reload();
		}
	}

	@Override
	protected void showMenu(MouseEvent e) {
		if (e.isPopupTrigger()) {
			RectangleGEO R = new RectangleGEO(data.screenToGEOM(0, 0), data.screenToGEOM(getWidth(), getHeight()));
			data.listSelectedDevicesPopup = data.getSelectedDevices(R, e.getX(), e.getY(), true);
			showMenu(e.getX(), e.getY());
		}
	}

	protected void showMenu(int x, int y) {
		showMenuNavigation(x, y);
	}

	protected void showMenuNavigation(int x, int y) {
		data.popupMenu.show(this, x, y);
	}

	//**************************************************************************
	// Painting
	//**************************************************************************

	/** The zoom window being dragged. */
	protected void paintZoom(Graphics graphics) {
		Graphics2D g2 = (Graphics2D) graphics;
		g2.setColor(Color.BLUE);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
		g2.fill(data.zoomWindow);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		g2.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
		g2.draw(data.zoomWindow);
	}

	/** The pan and zoom buttons. */
	protected void paintPanTiltZoom(Graphics graphics) {
		paintMovement((Graphics2D) graphics);
	}
}
