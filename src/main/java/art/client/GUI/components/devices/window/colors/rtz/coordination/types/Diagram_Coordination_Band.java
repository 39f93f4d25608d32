/*
 * Models one band of a coordination diagram as a straight run from (distance1, time1) to
 * (distance2, time2) with a vertical thickness of `wide` time units, optionally tied to a
 * distribution segment. Callers fill the public fields directly and then ask for the base line,
 * its signed extents, an intersection test, or a screen-space outline scaled by dx/dy and flipped
 * against height h.
 */
package art.client.GUI.components.devices.window.colors.rtz.coordination.types;

import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution_Group_Segment;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class Diagram_Coordination_Band {
    
    /**
     * All coordinates are in diagram units (distance along the route, time in the cycle); `wide`
     * is the band thickness added on the time axis only.
     */
    public int distance1 = 0, distance2 = 0, time1 = 0, time2 = 0, wide = 0;
    public List<Point2D> intersections = new ArrayList<>();
    public RTZ32_Distribution_Group_Segment segment = null;
    
    /**
     * Tests the band's base line, not its thickened outline, against the given segment;
     * Line2D.intersectsLine also reports true when the segments only touch or overlap collinearly.
     */
    public boolean intersects(int distance1, int time1, int distance2, int time2){
        Line2D line1 = new Line2D.Double(this.distance1, this.time1, this.distance2, this.time2);
        Line2D line2 = new Line2D.Double(distance1, time1, distance2, time2);
        return line1.intersectsLine(line2);
    }
    
    public Line2D getBaseLine(){
        return new Line2D.Double(distance1, time1, distance2, time2);
    }
    
    /**
     * Signed: negative when distance2 lies before distance1; the same holds for getTime.
     */
    public int getDistance(){
        return distance2 - distance1;
    }
    
    public int getTime(){
        return time2 - time1;
    }
    
    /**
     * Builds a closed parallelogram whose left and right edges are vertical and whose time is
     * measured upward from h; e.g. d1=0, d2=10, t1=0, t2=5, wide=2, dx=dy=1, h=100 gives (0,100),
     * (0,98), (10,93), (10,95).
     */
    public GeneralPath getPath(double h, double dx, double dy){
        double[] xPoints = new double[]{distance1 * dx, distance1 * dx, distance2 * dx, distance2 * dx, distance1 * dx};
        // The fifth point repeats the first, so closePath adds no extra edge.
        double[] yPoints = new double[]{h - time1 * dy, h - (time1 + wide) * dy, h - (time2 + wide) * dy, h - time2 * dy, h - time1 * dy};
        GeneralPath path = new GeneralPath(Path2D.WIND_EVEN_ODD, xPoints.length);
        path.moveTo(xPoints[0], yPoints[0]);
        for(int i = 1; i < xPoints.length; ++i)
            path.lineTo(xPoints[i], yPoints[i]);
        
        path.closePath();
        
        return path;
    }
}
