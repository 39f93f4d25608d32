// Stand-in for the maker's library (art.library.osm): a latitude/longitude box given by two opposite corners.
package art.library.osm.geom;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

public class RectangleGEO implements Serializable {

	public PointGEO PA;
	public PointGEO PB;

	public RectangleGEO() {
	}

	public RectangleGEO(PointGEO PA, PointGEO PB) {
		this.PA = PA;
		this.PB = PB;
	}

	public PointGEO getPA() {
		return PA;
	}

	public PointGEO getPB() {
		return PB;
	}

	public boolean contains(double latitude, double longitude) {
		return latitude >= Math.min(PA.latitude, PB.latitude) && latitude <= Math.max(PA.latitude, PB.latitude)
				&& longitude >= Math.min(PA.longitude, PB.longitude) && longitude <= Math.max(PA.longitude, PB.longitude);
	}

	/** The box in global pixels at a zoom. */
	public Rectangle2D getRectangle2D(float zoom) {
		Point2D.Double a = PA.getPixel(zoom);
		Point2D.Double b = PB.getPixel(zoom);
		return new Rectangle2D.Double(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(a.x - b.x), Math.abs(a.y - b.y));
	}
}
