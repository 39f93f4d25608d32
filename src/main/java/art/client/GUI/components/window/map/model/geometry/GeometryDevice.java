/*
 * Places one map position for a Device and keeps the device's stored latitude and longitude in
 * step with it. A position can be snapped to the nearest road-network vertex from the "gis"
 * controller or taken as given. Hover and selection tests then compare it with the mouse in pixels
 * at the given zoom, and drags and releases write each new location into device.information. The
 * device field must be set before addPoint, because addPoint writes through it. Both paint methods
 * draw nothing.
 */
package art.client.GUI.components.window.map.model.geometry;

import art.client.controllers.ControllerGIS;
import art.client.models.Shared;
import art.library.model.devices.Device;
import art.library.osm.geom.PointGEO;
import art.library.osm.geom.RectangleGEO;
import art.library.osm.model.NodeRoute;

import java.awt.Graphics2D;

public class GeometryDevice {

	private boolean drawPOI = false;

	private int selectedPointIndex = -1;

	private PointGEO selectedLinePoint = null;

	private PointGEO selectedLinePointA = null;

	private PointGEO selectedLinePointB = null;

	private int cursorPointIndex = -1;

    /**
     * The single edited position, null until first set; clear() replaces it with a fresh PointGEO
     * rather than null.
     */
    private PointGEO currentPoint = null;

	public Device device = null;

	public void initPOI(String type) {
	}

	public void clear() {
		device = null;
		currentPoint = new PointGEO();
		selectedPointIndex = -1;
		cursorPointIndex = -1;
	}

	public void addPointWithApprox(PointGEO point) {
        // Snaps with type 0 and, unlike addPoint, leaves the device coordinates and both indices
        // untouched.
        currentPoint = getNearestPoint(point, 0);
	}

	public void addPoint(PointGEO point) {
        this.currentPoint = point;
        // Each call advances the index by one, e.g. from the cleared -1 to 0.
        this.selectedPointIndex++;
        this.cursorPointIndex = -1;
        this.device.information.latitude = point.getLatitude();
        this.device.information.longitude = point.getLongitude();
	}

	// Snaps the point to the nearest road-graph vertex; returns it unchanged on failure
	private PointGEO getNearestPoint(PointGEO point, int type) {
		try {
			ControllerGIS controllerGIS = (ControllerGIS)Shared.model.getController("gis");
			NodeRoute current = controllerGIS.getVertex(point.getLatitude(), point.getLongitude());
			// The vertex id is overwritten with the caller's type: 0 from addPointWithApprox and 1
			// from releaseSelectedPoint.
			current.setId(type);
			point = new PointGEO(current.getLat(), current.getLon()) ;
			// The new point carries the vertex's node list and nearest vertex along with its
			// coordinates.
			point.setlNodes(current.getlNodes());
			point.setNearestVertex(current.getNearestVertex());
			return point;
		} catch (Exception e) {
			
		}
		return point;
	}

	public void removeSelectedPoint() {
		clear();
	}

	public boolean isPointSelected(PointGEO point, double distance, float zoom) {


        double x1 = point.getX(zoom);
        double y1 = point.getY(zoom);

        // currentPoint is read without a null check, so a point must exist first; only
        // currentCursorPosition tolerates null.
        PointGEO other = this.currentPoint;

        double x2 = other.getX(zoom);
        double y2 = other.getY(zoom);
        double d = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
        if (d <= distance) {
            return true;
        }

		return false;
	}

	public boolean setPointSelected(PointGEO point, double distance, float zoom) {

		double x1 = point.getX(zoom);
		double y1 = point.getY(zoom);

		PointGEO other = this.currentPoint;

		double x2 = other.getX(zoom);
		double y2 = other.getY(zoom);
		double d = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
		if (d <= distance) {
			// Only one point exists, so a hit always records index 1.
			selectedPointIndex = 1;
			return true;
		}

		return false;
	}

	public void moveSelectedPoint(PointGEO point, float zoom) {

		try {
            PointGEO p = this.currentPoint;
            p.setLocation(point);
            this.device.information.latitude = point.getLatitude();
            this.device.information.longitude = point.getLongitude();

		}catch (Exception e){	
		}
	}

	public void releaseSelectedPoint(PointGEO point, float zoom) {
		try {
            PointGEO p = (point);
            // Snaps the passed point object in place with type 1, then copies its coordinates into
            // the device; currentPoint changes only if it is that same object.
            p.setLocation(getNearestPoint(point, 1));
            this.device.information.latitude = point.getLatitude();
            this.device.information.longitude = point.getLongitude();


        }catch (Exception e){
		}
	}

	public boolean currentCursorPosition(PointGEO cursor, double distance, float zoom) {
		cursorPointIndex = -1;

        PointGEO p = this.currentPoint;

        if (this.currentPoint != null) {

            double x1 = cursor.getX(zoom);
            double y1 = cursor.getY(zoom);
            double x2 = p.getX(zoom);
            double y2 = p.getY(zoom);

            double d = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
            if (d <= distance) {
                cursorPointIndex = 1;
                return true;
            }

        }
        return false;
	}

	public void paint(Graphics2D g2, RectangleGEO bounds, float zoom) {
	}

	public void paint(Graphics2D g2, float zoom) {
	}

    public PointGEO getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(PointGEO currentPoint) {
        this.currentPoint = currentPoint;
    }
}
