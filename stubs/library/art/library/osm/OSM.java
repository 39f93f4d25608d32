// Stand-in for the maker's library (art.library.osm): the shared map settings (tile size, cache, layers, zooms).
package art.library.osm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OSM {

	public static int tileSize = 256;
	/** Number of tiles a map keeps in memory. */
	public static int tileCache = 256;
	/** Milliseconds after which a placeholder tile is requested again. */
	public static long tileTimeout = 30000;

	public static Mercator mercator = new Mercator();

	public static List<Layer> layers = new ArrayList<>();
	public static List<Layer> internalLayers = new ArrayList<>();
	public static List<Zoom> zooms = new ArrayList<>();
	private static Map<String, Layer> mLayers = new LinkedHashMap<>();

	public static void initialise() {
		mercator = new Mercator();
		if (tileCache < 1) {
			tileCache = 1;
		}
	}

	public static List<Layer> getLayers() {
		return layers;
	}

	public static void setLayers(List<Layer> list) {
		layers = list != null ? list : new ArrayList<>();
	}

	public static void setmLayers(Map<String, Layer> map) {
		mLayers = map != null ? map : new LinkedHashMap<>();
	}

	public static Collection<Layer> getInternalLayers() {
		return internalLayers;
	}

	public static List<Zoom> getZooms() {
		return zooms;
	}

	/** The layer with this identifier among the current layers (then the named ones), or null. */
	public static Layer getLayerById(String identifier) {
		if (identifier == null) {
			return null;
		}
		for (Layer layer : layers) {
			if (identifier.equals(layer.getIdentifier())) {
				return layer;
			}
		}
		for (Layer layer : mLayers.values()) {
			if (identifier.equals(layer.getIdentifier())) {
				return layer;
			}
		}
		return null;
	}
}
