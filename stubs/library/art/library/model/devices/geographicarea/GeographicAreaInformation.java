// Stand-in for the maker's model library (art.library.model): the outline of a geographic area.
package art.library.model.devices.geographicarea;

import art.library.model.devices.DeviceInformation;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class GeographicAreaInformation extends DeviceInformation {

    /** The corners: x = longitude, y = latitude. */
    public List<Point2D.Double> lpoints = new ArrayList<>();

    public GeographicAreaInformation() {
    }
}
