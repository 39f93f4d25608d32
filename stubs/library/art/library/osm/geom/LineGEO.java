// Stand-in for the maker's library (art.library.osm): a segment between two WGS84 points.
package art.library.osm.geom;

import art.library.osm.OSM;
import java.awt.geom.Line2D;
import java.io.Serializable;

public class LineGEO implements Serializable {

	public PointGEO pointA;
	public PointGEO pointB;

	public LineGEO() {
	}

	public LineGEO(PointGEO pointA, PointGEO pointB) {
		this.pointA = pointA;
		this.pointB = pointB;
	}

	/** A copy holding copies of both points. */
	public LineGEO(LineGEO other) {
		this(new PointGEO(other.pointA), new PointGEO(other.pointB));
	}

	public PointGEO getPointA() {
		return pointA;
	}

	public PointGEO getPointB() {
		return pointB;
	}

	public void setPointA(PointGEO pointA) {
		this.pointA = pointA;
	}

	public void setPointB(PointGEO pointB) {
		this.pointB = pointB;
	}

	/** The segment in global pixels at a zoom. */
	public Line2D getLine2D(float zoom) {
		return new Line2D.Double(pointA.getPixel(zoom), pointB.getPixel(zoom));
	}

	public double getLenghtMeters() {
		return OSM.mercator.getDistance(pointA, pointB);
	}

	/** Length in metres (inferred: the callers sum it as a distance). */
	public double getLength() {
		return getLenghtMeters();
	}
}
