// Stand-in for the maker's library (art.library.osm): a circle given by its centre and a point on its edge.
package art.library.osm.geom;

import art.library.osm.OSM;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.io.Serializable;

public class CircleGEO implements Serializable {

	public PointGEO center;
	public PointGEO pointRadius;

	public CircleGEO() {
	}

	public CircleGEO(PointGEO center, PointGEO pointRadius) {
		this.center = center;
		this.pointRadius = pointRadius;
	}

	public void setPointRadius(PointGEO pointRadius) {
		this.pointRadius = pointRadius;
	}

	public double getRadiusMeters() {
		return OSM.mercator.getDistance(center, pointRadius);
	}

	/** The circle in global pixels at a zoom. */
	public Ellipse2D getCircle(float zoom) {
		Point2D.Double c = center.getPixel(zoom);
		double r = c.distance(pointRadius.getPixel(zoom));
		return new Ellipse2D.Double(c.x - r, c.y - r, 2 * r, 2 * r);
	}
}
