package art.client.GUI.components.window.map.model.maps;

import art.client.GUI.components.window.map.view.maps.MapDeviceMerge;
import art.client.GUI.components.window.map.view.maps.MapTileApproach;
import art.client.models.Shared;
import art.library.gui.flat.FlatMenu;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatMenuItemRadio;
import art.library.gui.flat.FlatPopupMenu;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformationCoordinates;
import art.library.model.devices.DeviceSymbol;
import art.library.osm.Layer;
import art.library.osm.OSM;
import art.library.osm.geom.PointGEO;
import art.library.osm.geom.RectangleGEO;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * State of one general map view: position and zoom, what is visible, the devices drawn and
 * selected, the mouse operation in progress, its menus, and the view history.
 * Screen pixels relate to Mercator pixels of the zoom through the centre: the screen centre is
 * (longitude, latitude), moved by the drag offset (tmx, tmy) while the user pans.
 */
public class MapTileGeneralData {

	private static final int HISTORY_MAX = 50;

	public String name = "Map";
	public OSM osm = null;

	// Position
	public double defaultLatitude = 0;
	public double defaultLongitude = 0;
	public float defaultZoom = 14;
	public double latitude = 0;
	public double longitude = 0;
	public float zoom = 14;
	public float newZoom = -1;
	public double latitudeMin = 85;
	public double longitudeMin = -180;
	public double latitudeMax = -85;
	public double longitudeMax = 180;
	public float zoomMin = 1;
	public float zoomMax = 19;
	public long zoomTime = 1500;
	public double rotationAngle = 0;
	public int tileSecurity = 1;

	// Screen (set by reload): centre and corners in Mercator pixels, drag offset
	public int centerx = 0;
	public int centery = 0;
	public double x1 = 0, y1 = 0, x2 = 0, y2 = 0;
	public int tmx = 0;
	public int tmy = 0;

	// Visibility
	public boolean darkMap = false;
	public boolean mergeDevices = true;
	public boolean visibleTileApproach = false;
	public boolean visibleLocationInformation = true;
	public boolean visibleLocationMovement = true;
	public boolean userSelected = false;
	public boolean editing = false;
	public List<Layer> layers = new ArrayList<Layer>();
	public HashMap<String, Object> visibleLayersHash = new HashMap<String, Object>();
	public HashMap<String, Object> externalLayers = new HashMap<String, Object>();
	public HashMap<String, FlatMenuItemCheck> visibleDevicesTypes = new HashMap<String, FlatMenuItemCheck>();
	public HashMap<String, Integer> visibleDevicesTypesAlreadyLoaded = new HashMap<String, Integer>();
	public String selectedLayers = "";
	public String selectedDevicesTypes = "";

	// Devices: allowed on this map, drawn alone, drawn merged; marked, clicked and under the popup
	public List<Device> ldeviceAllowed = new ArrayList<Device>();
	public List<Device> ldevice = new ArrayList<Device>();
	public List<MapDeviceMerge> lmerge = new ArrayList<MapDeviceMerge>();
	public List<Object> listMarkedDevices = new ArrayList<Object>();
	public List<Object> listClickedDevices = new ArrayList<Object>();
	public List<Object> listSelectedDevicesPopup = new ArrayList<Object>();

	// Mouse operation (see MapTileGeneral.setOperation)
	public byte operation = 1;
	public int suboperation = 0;
	public boolean operationMenu = false;
	public boolean operationApproach = false;
	public int panTiltZoomMapOperation = 0;
	public int mousePressedX = -1;
	public int mousePressedY = -1;
	public Point mouseMoved = new Point(0, 0);
	public Point pointMouseZoomSelector = null;
	public PointGEO cursorGEO = new PointGEO();
	public Rectangle zoomWindow = new Rectangle(0, 0, 0, 0);

	// Approach map
	public MapTileApproach mapTileApproach = null;
	public Rectangle rectangleTileApproach = null;
	public int xMapApproach = 0;
	public int yMapApproach = 0;

	// Text
	public String fontName = "Dialog";
	public int fontType = java.awt.Font.PLAIN;
	public int fontSize = 12;

	// Menus
	public FlatPopupMenu popupMenu = null;
	public FlatMenu menuLayers = null;
	public FlatMenu menuMapLayers = null;
	public FlatMenu menuDevices = new FlatMenu();
	public FlatMenu menuMapDistribution = null;
	public FlatMenu menuMapInformation = null;
	public FlatMenuItem menuDeshacer = null;
	public FlatMenuItem menuRehacer = null;
	public FlatMenuItem[] itemMapLayout = null;
	public FlatMenuItemRadio[] itemZooms = null;
	public FlatMenuItemCheck itemLocationMap = new FlatMenuItemCheck();
	public FlatMenuItemCheck itemLocationInformation = new FlatMenuItemCheck();
	public FlatMenuItemCheck itemLocationMovement = new FlatMenuItemCheck();

	// Icons (resource names)
	public String locationMapIcon = "data/art.client/icons/24x24/location.png";
	public String restoreIcon = "data/art.client/icons/24x24/restore.png";
	public String centerIcon = "data/art.client/icons/24x24/move-center.png";
	public String navigationMapIcon = "data/art.client/icons/24x24/navigation-map.png";
	public String navigationIcon = "data/art.client/icons/24x24/navigation.png";
	public String zoomWindowIcon = "data/art.client/icons/24x24/zoom-window.png";
	public String layersIcon = "data/art.client/icons/24x24/layers.png";
	public String mapTabIcon = "data/art.client/icons/24x24/map-tab.png";
	public String window1x1Icon = "data/art.client/icons/24x24/window1x1.png";
	public String window2x1Icon = "data/art.client/icons/24x24/window2x1.png";
	public String window1x2Icon = "data/art.client/icons/24x24/window1x2.png";
	public String window2x2Icon = "data/art.client/icons/24x24/window2x2.png";
	public String informationIcon = "data/art.client/icons/24x24/information.png";
	public String measureIcon = "data/art.client/icons/24x24/measure.png";
	public String measureCircleIcon = "data/art.client/icons/24x24/measure-circle.png";
	public String measurePolilineIcon = "data/art.client/icons/24x24/measure-polyline.png";
	public String travelIcon = "data/art.client/icons/24x24/travel.png";
	public String deshacerIcon = "data/art.client/icons/24x24/undo.png";
	public String rehacerIcon = "data/art.client/icons/24x24/redo.png";

	// View history
	private final List<MapTileHistory> lhistory = new ArrayList<MapTileHistory>();
	private int historyIndex = -1;

	public MapTileGeneralData() {
		// Start where the configured map starts
		try {
			art.client.configuration.gis.ConfigurationMap map = Shared.configuration.gis.map;
			name = map.name;
			defaultLatitude = latitude = map.defaultLatitude;
			defaultLongitude = longitude = map.defaultLongitude;
			defaultZoom = zoom = map.defaultZoom;
			latitudeMin = map.latitudeMin;
			longitudeMin = map.longitudeMin;
			latitudeMax = map.latitudeMax;
			longitudeMax = map.longitudeMax;
			zoomMin = map.zoomMin;
			zoomMax = map.zoomMax;
			zoomTime = map.zoomTime;
			darkMap = Shared.configuration.general.darkMap;
			mergeDevices = Shared.configuration.general.mergeDevices;
		} catch (Exception e) {
		}
	}

	//**************************************************************************
	// Screen <-> map
	//**************************************************************************

	/** Mercator pixel (of the current zoom) under a screen point. */
	public Point2D.Double screenToSCREEN(int x, int y) {
		// Half the screen, as set by the last reload
		double W2 = x2 - x1;
		double H2 = y2 - y1;
		double cx = OSM.mercator.longitudeToPixelX(longitude, zoom);
		double cy = OSM.mercator.latitudeToPixelY(latitude, zoom);
		return new Point2D.Double(cx - W2 + x - tmx, cy - H2 + y - tmy);
	}

	/** Geographic point under a screen point. */
	public PointGEO screenToGEOM(int x, int y) {
		return new PointGEO(screenToSCREEN(x, y), zoom);
	}

	//**************************************************************************
	// Devices under the mouse
	//**************************************************************************

	/**
	 * The devices and merged groups whose symbol covers the screen point (x, y). With expandMerge
	 * a merged group gives its devices instead of itself.
	 */
	public List<Object> getSelectedDevices(RectangleGEO R, int x, int y, boolean expandMerge) {
		List<Object> result = new ArrayList<Object>();
		Point2D.Double P = screenToSCREEN(x, y);
		List<Device> lmerged = new ArrayList<Device>();
		for (MapDeviceMerge merge : new ArrayList<MapDeviceMerge>(lmerge)) {
			if (merge.isEmpty() || merge.isSingleDevice()) {
				continue;
			}
			lmerged.addAll(merge.ldevice);
			if (merge.isSelected(R, P, zoom)) {
				if (expandMerge) {
					addAll(result, merge.ldevice);
				} else {
					result.add(merge);
				}
			}
		}
		// A device marked before the last poll stands for the model's current copy of it
		HashMap<String, Device> current = new HashMap<String, Device>();
		for (Device device : ldeviceAllowed) {
			current.put(device.getIdentifier(), device);
		}
		List<Object> candidates = new ArrayList<Object>(listMarkedDevices);
		candidates.addAll(ldeviceAllowed);
		for (Object object : candidates) {
			if (!(object instanceof Device)) {
				continue;
			}
			Device device = current.getOrDefault(((Device) object).getIdentifier(), (Device) object);
			if (result.contains(device) || lmerged.contains(device) || !listMarkedDevices.contains(object) && !visibleDevicesTypes.containsKey(device.getClassName())) {
				continue;
			}
			try {
				if (getArea(device).contains(P)) {
					result.add(device);
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	/** The devices (merged groups opened) whose position lies inside the rectangle. */
	public List<Object> getMultiSelectedDevices(RectangleGEO rectangle, boolean onlyVisible) {
		List<Object> result = new ArrayList<Object>();
		for (Device device : new ArrayList<Device>(ldeviceAllowed)) {
			if (onlyVisible && !visibleDevicesTypes.containsKey(device.getClassName())) {
				continue;
			}
			try {
				DeviceInformationCoordinates coordinates = device.getLocationCoordinates(zoom);
				if (rectangle.contains(coordinates.latitude, coordinates.longitude) && !result.contains(device)) {
					result.add(device);
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	private Shape getArea(Device device) {
		DeviceSymbol symbol = null;
		try {
			symbol = Shared.model.modelDevices.getSymbol(device.getClassName(), device.getDeviceInformation().symbol, zoom);
		} catch (Exception e) {
		}
		return device.getDeviceGraphics().getArea(symbol, zoom);
	}

	private static void addAll(List<Object> target, List<Device> source) {
		for (Device device : source) {
			if (!target.contains(device)) {
				target.add(device);
			}
		}
	}

	//**************************************************************************
	// Pan / tilt / zoom control: the general map draws none, so no button is ever hit
	//**************************************************************************

	public int getSelectedPanTiltZoomButtonMap(int x, int y) {
		return 0;
	}

	/** Zoom steps below zoomMax for a y on the zoom bar (inferred: one step per 10 px from the top). */
	public float getNearestYZoom(int y) {
		float steps = Math.round(Math.max(0, y) / 10f);
		return Math.min(steps, zoomMax - zoomMin);
	}

	//**************************************************************************
	// Layers
	//**************************************************************************

	/** Identifiers of the visible map layers, as the tile servers take them. */
	public String[] geVisibleLayersSublayers() {
		List<String> result = new ArrayList<String>();
		for (Layer layer : OSM.getLayers()) {
			if (layer != null && layer.isVisible() && layer.getIdentifier() != null) {
				result.add(layer.getIdentifier());
			}
		}
		return result.toArray(new String[0]);
	}

	public String getTextVisibleLayers() {
		return String.join(";", geVisibleLayersSublayers());
	}

	public String getTextExternalVisibleLayers() {
		return String.join(";", new TreeSet<String>(externalLayers.keySet()));
	}

	public String getTextSelectedDevicesTypes() {
		return String.join(";", new TreeSet<String>(visibleDevicesTypes.keySet()));
	}

	//**************************************************************************
	// History of views
	//**************************************************************************

	/** Saves the current view; views after the current one are dropped. */
	public void addHistory() {
		MapTileHistory history = new MapTileHistory();
		history.latitude = latitude;
		history.longitude = longitude;
		history.zoom = zoom;
		history.visibleTileApproach = visibleTileApproach;
		history.visibleLocationInformation = visibleLocationInformation;
		history.deviceLayers.addAll(visibleDevicesTypes.values());
		for (Layer layer : OSM.getLayers()) {
			if (layer.isVisible()) {
				history.mapLayers.add(layer);
			}
		}
		while (lhistory.size() > historyIndex + 1) {
			lhistory.remove(lhistory.size() - 1);
		}
		lhistory.add(history);
		while (lhistory.size() > HISTORY_MAX) {
			lhistory.remove(0);
		}
		historyIndex = lhistory.size() - 1;
	}

	public boolean hasPreviousHistory() {
		return historyIndex > 0;
	}

	public boolean hasNextHistory() {
		return historyIndex < lhistory.size() - 1;
	}

	public int getTotalPreviousHistory() {
		return Math.max(0, historyIndex);
	}

	public int getTotalNextHistory() {
		return Math.max(0, lhistory.size() - 1 - historyIndex);
	}

	/** Steps back one view and returns it (null at the first). */
	public MapTileHistory previousHistory() {
		if (!hasPreviousHistory()) {
			return null;
		}
		historyIndex--;
		return lhistory.get(historyIndex);
	}

	/** Steps forward one view and returns it (null at the last). */
	public MapTileHistory nextHistory() {
		if (!hasNextHistory()) {
			return null;
		}
		historyIndex++;
		return lhistory.get(historyIndex);
	}
}
