/*
 * An anonymous MapTileGeneralDevices subclass overrides requestTile with an empty body. timer()
 * refreshes the map's device list from the model before each map refresh.
 */
package art.client.GUI.components.window.map;

import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.map.view.maps.MapTileGeneralDevices;
import art.client.models.Shared;
import art.library.osm.OSM;
import art.library.utils.resources.Resources;

/**
 * Schematic map: every device of the user at its position on the map's plain background; no tile
 * is requested.
 */
public class WindowMapSchema extends ArticWindow {

	private final MapTileGeneralDevices map;

	public WindowMapSchema() {
		super();
		setTitle(Shared.getMessage("Schematic map"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/map-schema.png"));

		map = new MapTileGeneralDevices(this, new OSM()) {
			@Override
			protected void requestTile(int X1, int Y1, int X2, int Y2, float zoom, String[] layers, int edge, boolean darkMap) {
			}
		};
		setContent(map);
		timer();
	}

	@Override
	public void timer() {
		// Replaced on each call so devices added to or removed from the model appear.
		map.ldevice = Shared.model.modelDevices.getAllDevices();
		map.timer();
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}

	@Override
	public void dispose() {
		map.dispose();
		super.dispose();
	}
}
