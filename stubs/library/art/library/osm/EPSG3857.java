// Stand-in for the maker's library (art.library.osm): WGS84 degrees to EPSG:3857 metres (for WMS bounding boxes).
package art.library.osm;

public class EPSG3857 {

	public double longitudeToX(double longitude) {
		return Math.toRadians(longitude) * Mercator.EARTH_RADIUS;
	}

	public double latitudeToY(double latitude) {
		double phi = Math.toRadians(Math.max(-Mercator.MAX_LATITUDE, Math.min(Mercator.MAX_LATITUDE, latitude)));
		return Math.log(Math.tan(Math.PI / 4 + phi / 2)) * Mercator.EARTH_RADIUS;
	}
}
