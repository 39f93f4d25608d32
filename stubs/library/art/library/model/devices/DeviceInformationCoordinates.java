// Stand-in for the maker's model library (art.library.model): where a device is drawn at a zoom.
package art.library.model.devices;

import java.awt.geom.Point2D;
import java.io.Serializable;

public class DeviceInformationCoordinates implements Serializable {

    public double latitude;
    public double longitude;
    /** The position the symbol is drawn at instead, 0 when there is none. */
    public double latitudeOffset;
    public double longitudeOffset;
    public float zoom;

    public DeviceInformationCoordinates() {
    }

    /** The drawn position as a point: x = longitude, y = latitude (the offset one when set). */
    public Point2D.Double getLocationCoordinates() {
        if (latitudeOffset != 0 && longitudeOffset != 0) {
            return new Point2D.Double(longitudeOffset, latitudeOffset);
        }
        return new Point2D.Double(longitude, latitude);
    }
}
