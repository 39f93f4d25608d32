/*
 * Keeps an editable, ordered list of geographic vertices for an area, and rebuilds the segments
 * between consecutive vertices as LineGEO objects after each change. The hit tests project the
 * probe and the geometry to pixel coordinates at a zoom. A point counts as hit by Euclidean
 * distance, and a segment counts as hit when it crosses a square of side 2*distance centred on the
 * probe. Selection state (the selected vertex, the selected segment with cloned endpoints, and the
 * hover indices) is shared by the hit tests, the move methods and paint. setLineSelected must
 * succeed before moveSelectedLine is called. paint draws a closed, translucent filled outline, and
 * in polyline mode also the segments and coloured vertex dots.
 */
package art.client.GUI.components.window.map.model.geometry;

import art.client.models.Shared;
import art.library.osm.geom.LineGEO;
import art.library.osm.geom.PointGEO;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

public class GeometryGeoArea extends GeometryPolyLine
{
  /**
   * When false, paint draws only the filled outline; when true it also draws segments, vertex dots
   * and computes cumulative distances.
   */
  private boolean drawPolyLine = false;
  private List<PointGEO> points = new ArrayList<>();
  private List<LineGEO> lines = new ArrayList<>();
  /**
   * Also serves as the insertion position for addPoint; -1 means no selection, so the first added
   * point goes to index 0.
   */
  private int selectedPointIndex = -1;
  private int selectedLineIndex = -1;
  /**
   * Probe position where a segment drag started; the A/B fields hold the segment endpoints as they
   * were at that moment, so every drag step offsets from fixed originals instead of accumulating.
   */
  private PointGEO selectedLinePoint = null;
  private PointGEO selectedLinePointA = null;
  private PointGEO selectedLinePointB = null;
  /**
   * Hover indices, cleared and recomputed on every currentCursorPosition call; at most one of the
   * two is set.
   */
  private int cursorPointIndex = -1;
  private int cursorLineIndex = -1;
  private static DecimalFormat format1 = new DecimalFormat("###,###,###");
  private static DecimalFormat format2 = new DecimalFormat("###,###,###.00");

  public void clear()
  {
    points.clear();
    lines.clear();
    selectedPointIndex = -1;
    cursorPointIndex = -1;
    cursorLineIndex = -1;
  }

  /**
   * Inserts after the selected vertex and selects the new one, e.g. points [A,B,C] with index 0
   * become [A,P,B,C] with index 1, giving segments A-P, P-B, B-C.
   */
  public void addPoint(PointGEO P)
  {
    selectedPointIndex++;
    points.add(selectedPointIndex,P);
    cursorPointIndex = -1;
    regenerateLines();
  }

  /**
   * After removal the previous vertex becomes selected; removing index 0 drops the index to -1,
   * and the next check resets it to 0 while vertices remain.
   */
  public void removeSelectedPoint()
  {
    if (selectedPointIndex>=0 && selectedPointIndex<points.size())
    {
      points.remove(selectedPointIndex);
      selectedPointIndex--;
      regenerateLines();
    }
    if (points.size()>0 && selectedPointIndex<0) selectedPointIndex=0;
  }

  /**
   * Reports whether any vertex lies within distance pixels of P at this zoom, without touching the
   * selection.
   */
  public boolean isPointSelected(PointGEO P,double distance, int zoom)
  {
    double x1 = P.getX(zoom);
    double y1 = P.getY(zoom);
    for (int i=0;i<points.size();i++)
    {
      PointGEO B=points.get(i);
      double x2 = B.getX(zoom);
      double y2 = B.getY(zoom);
      double d = sqrt( pow(x2-x1,2) + pow(y2-y1,2) );
      if (d<=distance) return true;
    }
    return false;
  }

  public boolean isLineSelected(PointGEO P,double distance, int zoom)
  {
    double x = P.getX(zoom);
    double y = P.getY(zoom);
    for (int i=0;i<lines.size();i++)
    {
      Line2D linea = lines.get(i).getLine2D(zoom);
      // Box from (x-distance, y-distance) with width and height 2*distance, so a distance of 5
      // tests a 10x10 pixel square centred on the probe.
      if (linea.intersects(x-distance,y-distance,2*distance,2*distance)) return true;
    }
    return false;
  }

  /**
   * The first vertex in list order within range is selected; on a miss the previous selection is
   * kept.
   */
  public boolean setPointSelected(PointGEO P,double distance, int zoom)
  {
    double x1 = P.getX(zoom);
    double y1 = P.getY(zoom);
    for (int i=0;i<points.size();i++)
    {
      PointGEO B=points.get(i);
      double x2 = B.getX(zoom);
      double y2 = B.getY(zoom);
      double d = sqrt( pow(x2-x1,2) + pow(y2-y1,2) );
      if (d<=distance)
      {
        selectedPointIndex = i;
        return true;
      }
    }
    return false;
  }

  /**
   * On a miss only the line index is reset; the cached probe and endpoint clones keep their old
   * values.
   */
  public boolean setLineSelected(PointGEO P,double distance, int zoom)
  {
    double x = P.getX(zoom);
    double y = P.getY(zoom);
    for (int i=0;i<lines.size();i++)
    {
      Line2D linea = lines.get(i).getLine2D(zoom);
      if (linea.intersects(x-distance,y-distance,2*distance,2*distance))
      {
        selectedLineIndex=i;
        selectedLinePoint=P;
        // Clones keep the starting positions fixed while the drag rewrites the segment's own
        // endpoint objects.
        selectedLinePointA=lines.get(selectedLineIndex).getPointA().clone();
        selectedLinePointB=lines.get(selectedLineIndex).getPointB().clone();
        return true;
      }
    }
    selectedLineIndex=-1;
    return false;
  }

  /**
   * Copies P's location into the stored vertex, so the same object is moved; an index of -1 or out
   * of range throws inside the try and nothing moves.
   */
  public void moveSelectedPoint(PointGEO P, int zoom)
  {
    try
    {
      PointGEO B=points.get(selectedPointIndex);
      B.setLocation(P);
      regenerateLines();
    }
    catch (Exception e){}
  }

  public void moveSelectedLine(PointGEO P, int zoom)
  {
    double x1 = selectedLinePoint.getX(zoom);
    double y1 = selectedLinePoint.getY(zoom);
    double x2 = P.getX(zoom);
    double y2 = P.getY(zoom);

    // Pixel offset of the drag, e.g. start (100,50) and current (110,45) give tx=10, ty=-5.
    double tx = x2-x1;
    double ty = y2-y1;

    moveSelectedLine(tx, ty, zoom);
  }

  public void moveSelectedLine(double tx,double ty, int zoom)
  {
    LineGEO line = lines.get(selectedLineIndex);
    PointGEO A = line.getPointA();
    PointGEO B = line.getPointB();
    // Each endpoint is placed at its cached start position plus the offset, in pixel space at this
    // zoom.
    A.setLocation(new Point2D.Double(selectedLinePointA.getX(zoom)+tx,selectedLinePointA.getY(zoom)+ty), zoom);
    B.setLocation(new Point2D.Double(selectedLinePointB.getX(zoom)+tx,selectedLinePointB.getY(zoom)+ty), zoom);
    regenerateLines();
  }

  /**
   * Vertices take priority over segments, so hovering a vertex never marks the adjacent segment.
   */
  public boolean currentCursorPosition(PointGEO A, double distance, int zoom)
  {
    cursorPointIndex = -1;
    cursorLineIndex = -1;
    for (int i=0;i<points.size();i++)
    {
      PointGEO B=points.get(i);
      double x1 = A.getX(zoom);
      double y1 = A.getY(zoom);
      double x2 = B.getX(zoom);
      double y2 = B.getY(zoom);

      double d = sqrt( pow(x2-x1,2) + pow(y2-y1,2) );
      if (d<=distance)
      {
        cursorPointIndex = i;
        return true;
      }
    }
    double x = A.getX(zoom);
    double y = A.getY(zoom);
    for (int i=0;i<lines.size();i++)
    {
      Line2D linea = lines.get(i).getLine2D(zoom);
      if (linea.intersects(x-distance,y-distance,2*distance,2*distance))
      {
        cursorLineIndex=i;
        return true;
      }
    }
    return false;
  }

  /**
   * Sums the geodesic lengths between consecutive vertices only; the closing edge from last to
   * first is excluded, and fewer than two points give 0.
   */
  public double getDistance()
  {
    double distance=0;
    for (int i=0;i<points.size()-1;i++)
    {
      PointGEO A = points.get(i);
      PointGEO B = points.get(i+1);
      distance += Shared.mercator.getDistance(A,B);
    }
    return distance;
  }

  /**
   * With fewer than two points the path stays empty and nothing visible is drawn.
   */
  public void paintPath2D(Graphics2D g2,float zoom)
  {
    List<Point2D> lpoints = new ArrayList<Point2D>();
    lpoints = transformCoords2XY(points,zoom);

    g2.setStroke( new BasicStroke(4F) );
    g2.setPaint( new Color(0, 179, 253) );
    Path2D path = new Path2D.Double(Path2D.WIND_NON_ZERO);

    //aplanar la geometria a la ventana grafica
    if(lpoints.size() >1)
    {
      path.moveTo(lpoints.get(0).getX(), lpoints.get(0).getY());
      for (int i = 1; i < lpoints.size(); i++)
      {
        Point2D point = lpoints.get(i);
        path.lineTo(point.getX(), point.getY());
      }
      // Closing the path adds the last-to-first edge for the outline and fill, although lines
      // stores only the open chain.
      path.closePath();
    }

    g2.draw(path);

    g2.setStroke( new BasicStroke(2F) );
    // The 30% alpha composite stays set on g2 after this method returns.
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.3f));

    g2.setColor(new Color(0, 179, 253));
    g2.fill(path);
  }

  /**
   * Projects each vertex's longitude and latitude to pixel x/y at the given zoom.
   */
  public static List<Point2D> transformCoords2XY(List<PointGEO> lPointsGEO, int zoom)
  {
    List<Point2D> lPoints = new ArrayList<Point2D>();
    for(PointGEO p:lPointsGEO)
    {
      double x1 = Shared.mercator.longitudeToX(p.getLongitude(), zoom);
      double y1 = Shared.mercator.latitudeToY(p.getLatitude(), zoom);
      lPoints.add(new Point2D.Double(x1,y1));
    }
    return lPoints;
  }

  /**
   * Same projection, but reads x as longitude and y as latitude, the layout produced by
   * convertPointGEO2Point2D.
   */
  public List<Point2D> transformCoords2XY_(List<Point2D> lPoints2D, int zoom)
  {
    List<Point2D> lPoints = new ArrayList<Point2D>();
    for(Point2D p:lPoints2D)
    {
      double x1 = Shared.mercator.longitudeToX(p.getX(), zoom);
      double y1 = Shared.mercator.latitudeToY(p.getY(), zoom);
      lPoints.add(new Point2D.Double(x1,y1));
    }
    return lPoints;
  }

  public void paint(Graphics2D g2,float zoom)
  {
    if (drawPolyLine)
    {
      g2.setStroke( new BasicStroke(2.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND) );
      double totalDistance=0;
      double partialDistance=0;
      double cursorDistance=0;
      // partialDistance ends at the running total of the last segment whose start index is at most
      // the selected index, e.g. with 4 points and index 1 it covers segments 0-1 and 1-2;
      // cursorDistance works the same way for the hover index.
      for (int i=0;i<points.size()-1;i++)
      {
        PointGEO A=points.get(i);
        PointGEO B=points.get(i+1);
        totalDistance += Shared.mercator.getDistance(A,B);
        if (selectedPointIndex>=i) partialDistance = totalDistance;
        if (cursorPointIndex>=i) cursorDistance = totalDistance;
      }

      paintPath2D(g2,zoom);

      // Pintar linea
      g2.setStroke( new BasicStroke(5.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND) );
      for (int i=0;i<lines.size();i++)
      {
        if (cursorLineIndex==i) g2.setColor(new Color(0,179,253));
        else
        g2.setColor(new Color(0,179,253));
        Line2D line = lines.get(i).getLine2D(zoom);
        g2.draw(line);
      }

      // Pintar puntos
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1f));
      // The opaque composite set just above undoes the 30% alpha left by paintPath2D, so the
      // vertex dots are solid.
      g2.setStroke( new BasicStroke(6.5f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND) );
      for (int i=0;i<points.size();i++)
      {
        PointGEO P = points.get(i);
        // Hover green takes precedence over selected red; all other vertices are black.
        if (cursorPointIndex==i) g2.setColor(Color.GREEN);
        else if (selectedPointIndex==i) g2.setColor(Color.RED);
        else g2.setColor(Color.BLACK);
        double x = P.getX(zoom);
        double y = P.getY(zoom);
        g2.setStroke( new BasicStroke(7.5f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND) );
        // A zero-length line with round caps renders as a dot of the 7.5-pixel stroke width.
        g2.draw(new Line2D.Double(x,y,x,y));
      }
    }
    else
    {
      paintPath2D(g2,zoom);
    }
  }

  /**
   * True when any segment between consecutive vertices, projected at this zoom, crosses R; the
   * closing edge is not tested.
   */
  private boolean collision(Rectangle2D R, int zoom)
  {
    for (int i=0;i<points.size()-1;i++)
    {
      PointGEO A = points.get(i);
      PointGEO B = points.get(i+1);
      double x1 = A.getX(zoom);
      double y1 = A.getY(zoom);
      double x2 = B.getX(zoom);
      double y2 = B.getY(zoom);
      Line2D line = new Line2D.Double(x1,y1,x2,y2);
      if (R.intersectsLine(line)) return true;
    }
    return false;
  }

  /**
   * n vertices produce n-1 segments; zero or one vertex leave the list empty.
   */
  public void regenerateLines()
  {
    lines.clear();
    for (int i=0;i<points.size()-1;i++)
    {
      PointGEO A = points.get(i);
      PointGEO B = points.get(i+1);
      LineGEO line = new LineGEO(A,B);
      lines.add(line);
    }
  }

  /**
   * Returns the live list, so changes made through it do not regenerate the segments.
   */
  public List<PointGEO> getPoints()
  {
    return points;
  }



  public List<PointGEO> getPointsGEO() {
    return points;
  }

  public List<Point2D.Double> getPoints2D() {
    return convertPointGEO2Point2D(points);
  }

  /**
   * x holds longitude and y holds latitude.
   */
  public List<Point2D.Double> convertPointGEO2Point2D(List<PointGEO> lPoints)
  {
    List<Point2D.Double> lPoints2D = new ArrayList<>();
    for(PointGEO pointGEO:lPoints)
    {
      lPoints2D.add(new Point2D.Double(pointGEO.getLongitude(),pointGEO.getLatitude()));
    }
    return lPoints2D;
  }

  /**
   * Replaces the list without rebuilding lines, so segments reflect the old vertices until
   * regenerateLines runs.
   */
  public void setPoints(List<PointGEO> points)
  {
    this.points = points;
  }

  public void setPoints2D(List<Point2D.Double> points)
  {
    List<PointGEO> lPointsGEO = new ArrayList<>();
    for(Point2D.Double p: points)
    {
      // Swaps back to the (latitude, longitude) constructor order.
      lPointsGEO.add(new PointGEO(p.getY(), p.getX()));
    }
    this.points = lPointsGEO;
  }

  public List<LineGEO> getLines()
  {
    return lines;
  }

  public void setLines(List<LineGEO> lines)
  {
    this.lines = lines;
  }

  public boolean isDrawPolyLine()
  {
    return drawPolyLine;
  }

  public void setDrawPolyLine(boolean drawPolyLine)
  {
    this.drawPolyLine = drawPolyLine;
  }


}
