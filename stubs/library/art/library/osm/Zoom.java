// Stand-in for the maker's library (art.library.osm): one zoom step of the map with its resolution and scale.
package art.library.osm;

import java.io.Serializable;

public class Zoom implements Serializable {

	public float zoom;
	public int metersPerPixel;
	public int scale;

	public Zoom() {
	}

	public Zoom(float zoom, int metersPerPixel, int scale) {
		this.zoom = zoom;
		this.metersPerPixel = metersPerPixel;
		this.scale = scale;
	}

	/** The scale as shown in the zoom menu, e.g. "1:5000". */
	public String getScale() {
		return "1:" + scale;
	}
}
