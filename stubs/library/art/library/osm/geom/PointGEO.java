// Stand-in for the maker's library (art.library.osm): a WGS84 point (latitude, longitude) placed on the map.
package art.library.osm.geom;

import art.library.osm.OSM;
import art.library.osm.model.Node;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.List;

public class PointGEO implements Serializable {

	public double latitude;
	public double longitude;
	/** Road-graph data when the point was snapped to a route vertex (see NodeRoute). */
	public List<Node> lNodes;
	public Node nearestVertex;

	public PointGEO() {
	}

	public PointGEO(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public PointGEO(PointGEO other) {
		setLocation(other);
	}

	/** From global pixel coordinates at a zoom. */
	public PointGEO(Point2D.Double pixel, float zoom) {
		setLocation(pixel, zoom);
	}

	/** From global pixel coordinates at a zoom, y first as the map passes them. */
	public PointGEO(int y, int x, float zoom) {
		this(new Point2D.Double(x, y), zoom);
	}

	/** A copy of this point. */
	@Override
	public PointGEO clone() {
		return new PointGEO(this);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getX(float zoom) {
		return OSM.mercator.longitudeToX(longitude, zoom);
	}

	public int getY(float zoom) {
		return OSM.mercator.latitudeToY(latitude, zoom);
	}

	public Point2D.Double getPixel(float zoom) {
		return new Point2D.Double(OSM.mercator.longitudeToPixelX(longitude, zoom), OSM.mercator.latitudeToPixelY(latitude, zoom));
	}

	public void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public void setLocation(PointGEO other) {
		this.latitude = other.latitude;
		this.longitude = other.longitude;
		this.lNodes = other.lNodes;
		this.nearestVertex = other.nearestVertex;
	}

	public void setLocation(Point2D.Double pixel, float zoom) {
		this.longitude = OSM.mercator.XToLongitude(pixel.getX(), zoom);
		this.latitude = OSM.mercator.YToLatitude(pixel.getY(), zoom);
	}

	public void setlNodes(List<Node> lNodes) {
		this.lNodes = lNodes;
	}

	public void setNearestVertex(Node nearestVertex) {
		this.nearestVertex = nearestVertex;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
