package art.client.GUI.components.devices.window.geographicarea;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.window.map.view.maps.MapTileGeographicArea;
import art.client.models.Shared;
import art.library.model.devices.geographicarea.GeographicArea;
import art.library.osm.OSM;

/**
 * Device window of a geographic area: the common tabs and a map with the area's outline. In Edit
 * the outline is drawn on the map (a click adds a corner; the map menu's Geographic area starts
 * it again) and Save keeps it in the device's information.
 */
public class WindowGeographicArea extends AbstractDeviceWindow {

	private MapTileGeographicArea map;

	public WindowGeographicArea(GeographicArea device) {
		super(device);
	}

	@Override
	protected void initialise() {
		super.initialise();
		map = new MapTileGeographicArea(this, new OSM());
		ArticFlatPanel panelMap = new ArticFlatPanel() {
			@Override
			public void reload() {
				if (!isEditing()) {
					showArea();
				}
			}

			@Override
			public void timer() {
				map.timer();
			}

			@Override
			public void edit(boolean value) {
				map.edit(value);
				if (!value) {
					showArea();
				}
			}
		};
		panelMap.setCenterComponent(map);
		setPanelComponent(panelMap, Shared.getMessage("Map"), null);
		showArea();
		map.setLocationCenter(device.getDeviceInformation().latitude, device.getDeviceInformation().longitude, map.data.zoom);
	}

	/** The outline the device holds. */
	private void showArea() {
		map.lVisibleGeographicArea.clear();
		map.lVisibleGeographicArea.add((GeographicArea) device);
		map.createGeometryGeoArea();
		map.getGeometryGeoarea().setDrawPolyLine(false);
		map.repaint();
	}

	@Override
	protected void saveChanges() {
		super.saveChanges();
		((GeographicArea) device).getDeviceInformation().lpoints = map.getGeometryGeoarea().getPoints2D();
	}
}
