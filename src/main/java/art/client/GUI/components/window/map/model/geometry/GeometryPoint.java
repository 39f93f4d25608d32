/*
 * Holds one optional geographic point and draws it as a 10-pixel blue dot. addPointWithApprox
 * snaps the given point to the nearest route vertex from the "gis" controller, keeping that
 * vertex's node list and nearest-vertex data. releaseSelectedPoint moves the existing point onto
 * the snapped location. When the lookup fails, the given point is used unchanged. The hit tests
 * only report whether the probe is within a pixel distance of the point; no selection state is
 * kept.
 */
package art.client.GUI.components.window.map.model.geometry;

import art.client.controllers.ControllerGIS;
import art.client.models.Shared;
import art.library.model.devices.poi.Poi;
import art.library.osm.geom.PointGEO;
import art.library.osm.geom.RectangleGEO;
import art.library.osm.model.NodeRoute;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;

import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

public class GeometryPoint
{
  /**
   * Null means no point; both paint overloads skip drawing then.
   */
  private PointGEO currentPoint = null;
  private Poi poi = null;

  public GeometryPoint() {}

  public void clear() {}

  /**
   * Snaps with id 0, replacing the current point with a new object.
   */
  public void addPointWithApprox(PointGEO P)
  {
    this.currentPoint = getNearestPoint(P,0);
  }

  public void addPoint(PointGEO P) {
    this.currentPoint = P;
  }

  public void removeSelectedPoint() {
    // Cleared to null, which paint skips.
    this.currentPoint = null;
  }

  /**
   * Requires a current point: with null, reading its coordinates throws.
   */
  public boolean isPointSelected(PointGEO P,double distance, float zoom)
  {
    double x1 = P.getX(zoom);
    double y1 = P.getY(zoom);
      PointGEO B=currentPoint;
      double x2 = B.getX(zoom);
      double y2 = B.getY(zoom);
      double d = sqrt( pow(x2-x1,2) + pow(y2-y1,2) );
      if (d<=distance) return true;
    return false;
  }

  /**
   * Same test as isPointSelected; nothing is recorded on a hit.
   */
  public boolean setPointSelected(PointGEO P,double distance, float zoom)
  {
    double x1 = P.getX(zoom);
    double y1 = P.getY(zoom);
      PointGEO B=currentPoint;
      double x2 = B.getX(zoom);
      double y2 = B.getY(zoom);
      double d = sqrt( pow(x2-x1,2) + pow(y2-y1,2) );
      if (d<=distance)
      {
        return true;
      }
    return false;
  }

  /**
   * Moves the existing object in place, so references obtained from getCurrentPoint see the new
   * location; with no point the exception is swallowed.
   */
  public void moveSelectedPoint(PointGEO P, float zoom)
  {
    try
    {
      PointGEO B=currentPoint;
      B.setLocation(P);
    }
    catch (Exception e){}
  }

  public void releaseSelectedPoint(PointGEO P, float zoom)
  {
    try
    {
      PointGEO B=currentPoint;
      // The current point is moved onto the nearest vertex, and errors are ignored.
      B.setLocation(getNearestPoint(P,1));
    }
    catch (Exception e) {}
  }

  /**
   * Always returns false; hover is not tracked for a single point.
   */
  public boolean currentCursorPosition(PointGEO A, double distance, float zoom)
  {

    return false;
  }


  public void paint(Graphics2D g2,RectangleGEO R, float zoom)
  {
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setStroke( new BasicStroke(5.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND) );
    g2.setStroke( new BasicStroke(10.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND) );

    g2.setColor(Color.BLUE);
    if (currentPoint!=null)
    {
      double x = currentPoint.getX(zoom);
      double y = currentPoint.getY(zoom);
      // A zero-length line with round caps renders as a dot the width of the 10-pixel stroke.
      g2.draw(new Line2D.Double(x,y,x,y));
    }
  }

  public void paint(Graphics2D g2,float zoom)
  {
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setStroke( new BasicStroke(5.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND) );
    g2.setStroke( new BasicStroke(10.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND) );

    g2.setColor(Color.BLUE);
    if (currentPoint!=null)
    {
      double x = currentPoint.getX(zoom);
      double y = currentPoint.getY(zoom);
      g2.draw(new Line2D.Double(x,y,x,y));
    }
  }

  // Get nearest vertex from the GIS controller
  private PointGEO getNearestPoint(PointGEO P, int index)
  {
    // Any exception, such as a missing controller or a null vertex, falls through and returns P
    // unchanged; on success a new PointGEO is built at the vertex's coordinates, with its node
    // list and nearest vertex attached.
    try
    {
      NodeRoute nodeRoute = ((ControllerGIS) Shared.model.getController("gis")).getVertex(P.getLatitude(),P.getLongitude());
      // The index argument is written onto the returned vertex as its id.
      nodeRoute.setId(index);
      P = new PointGEO(nodeRoute.getLat(),nodeRoute.getLon());
      P.setlNodes(nodeRoute.getlNodes());
      P.setNearestVertex(nodeRoute.getNearestVertex());
      return P;
    }
    catch (Exception e){}
    return P;
  }

  public void movePoint()
  {
    System.err.println("TODO IMPLEMENTATION");
  }

  public PointGEO getCurrentPoint()
  {
    return currentPoint;
  }

  /**
   * Sets the point directly, without snapping to a vertex.
   */
  public void setCurrentPoint(PointGEO currentPoint)
  {
    this.currentPoint = currentPoint;
  }

}
