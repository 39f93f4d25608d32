// Stand-in for the maker's library (art.library.osm): the spherical (web) Mercator projection of the map.
package art.library.osm;

import art.library.osm.geom.LineGEO;
import art.library.osm.geom.PointGEO;

/**
 * WGS84 degrees to global pixels and back: the world at a zoom is OSM.tileSize * 2^zoom pixels
 * wide (zoom may be fractional), x grows east from longitude -180, y grows south from latitude
 * 85.05. Integer pixels are rounded, so longitudeToX(XToLongitude(x, z), z) == x (and the same for y).
 */
public class Mercator {

	public static final double EARTH_RADIUS = 6378137.0;
	/** Latitude of the top and bottom edges of the square world. */
	public static final double MAX_LATITUDE = 85.0511287798066;
	private static final double POLE_LATITUDE = 89.9999;
	/** Size of a screen pixel in metres used for the scale (the usual 0.28 mm). */
	public static final double PIXEL_SIZE = 0.00028;

	public double worldSize(double zoom) {
		return OSM.tileSize * Math.pow(2.0, zoom);
	}

	public double longitudeToPixelX(double longitude, double zoom) {
		return (longitude + 180.0) / 360.0 * worldSize(zoom);
	}

	public double latitudeToPixelY(double latitude, double zoom) {
		// Only the poles are clamped (they are at infinity), so any y maps back to itself.
		double phi = Math.toRadians(Math.max(-POLE_LATITUDE, Math.min(POLE_LATITUDE, latitude)));
		return (1.0 - Math.log(Math.tan(phi) + 1.0 / Math.cos(phi)) / Math.PI) / 2.0 * worldSize(zoom);
	}

	public int longitudeToX(double longitude, double zoom) {
		return (int) Math.round(longitudeToPixelX(longitude, zoom));
	}

	public int latitudeToY(double latitude, double zoom) {
		return (int) Math.round(latitudeToPixelY(latitude, zoom));
	}

	public double XToLongitude(double x, double zoom) {
		return x / worldSize(zoom) * 360.0 - 180.0;
	}

	public double YToLatitude(double y, double zoom) {
		double n = Math.PI * (1.0 - 2.0 * y / worldSize(zoom));
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	public int longitudeToTileX(double longitude, double zoom) {
		return (int) Math.floor(longitudeToPixelX(longitude, zoom) / OSM.tileSize);
	}

	public int latitudeToTileY(double latitude, double zoom) {
		return (int) Math.floor(latitudeToPixelY(latitude, zoom) / OSM.tileSize);
	}

	/** Metres on the ground covered by one pixel at this latitude and zoom. */
	public double distanceOnePixel(double latitude, double zoom) {
		return 2.0 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(latitude)) / worldSize(zoom);
	}

	public double distancePixels(double latitude, int pixels, double zoom) {
		return pixels * distanceOnePixel(latitude, zoom);
	}

	/** Scale denominator (1:n) of the map at this latitude and zoom. */
	public double getScale(double latitude, double zoom) {
		return distanceOnePixel(latitude, zoom) / PIXEL_SIZE;
	}

	/** Great-circle distance in metres (haversine). */
	public double getDistance(PointGEO a, PointGEO b) {
		double phi1 = Math.toRadians(a.getLatitude());
		double phi2 = Math.toRadians(b.getLatitude());
		double dphi = phi2 - phi1;
		double dlambda = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dphi / 2) * Math.sin(dphi / 2) + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dlambda / 2) * Math.sin(dlambda / 2);
		return 2.0 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
	}

	public double getDistance(LineGEO line) {
		return getDistance(line.getPointA(), line.getPointB());
	}

	public String latitudeToString(double latitude) {
		return toString(latitude, latitude >= 0 ? "N" : "S");
	}

	public String longitudeToString(double longitude) {
		return toString(longitude, longitude >= 0 ? "E" : "W");
	}

	private static String toString(double value, String hemisphere) {
		double v = Math.abs(value);
		int degrees = (int) v;
		int minutes = (int) ((v - degrees) * 60);
		double seconds = ((v - degrees) * 60 - minutes) * 60;
		return String.format(java.util.Locale.ROOT, "%d\u00b0%02d'%05.2f\" %s", degrees, minutes, seconds, hemisphere);
	}
}
