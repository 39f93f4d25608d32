/*
 * Keeps an editable map shape as an ordered list of geographic points, plus one segment per
 * consecutive pair that regenerateLines rebuilds after each edit. Hit tests and drags work in
 * pixel coordinates at the caller's zoom. setPointSelected or setLineSelected store the selection
 * that moveSelectedPoint, moveSelectedLine and addPoint then use, while currentCursorPosition
 * stores hover indices that paint highlights. paint either draws only the filled closed shape or,
 * in edit mode, also draws segments, vertex dots and distance labels placed so they avoid the
 * edges.
 */
package art.client.GUI.components.window.map.model.geometry;

import art.client.models.Shared;
import art.library.osm.geom.LineGEO;
import art.library.osm.geom.PointGEO;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GeometryPolyLine
{
    /**
     * Parameters to know the polygon status
     */
    private boolean drawPolyLine = false;
    /**
     * Point list.
     */
    private List<PointGEO> points = new ArrayList<>();
    /**
     * Segment i joins points i and i+1, so n points give n-1 segments and the closing edge from
     * last to first is never included.
     */
    private List<LineGEO> lines = new ArrayList<>();
    /**
     * Index of the selected vertex, or -1 for none; addPoint inserts right after it, so it also
     * acts as the insertion cursor.
     */
    private int selectedPointIndex = -1;
    private int selectedLineIndex = -1;
    /**
     * Pixel anchor of a line drag, recorded by setLineSelected together with clones of the
     * segment's two endpoints taken at that moment.
     */
    private PointGEO selectedLinePoint = null;
    private PointGEO selectedLinePointA = null;
    private PointGEO selectedLinePointB = null;
    
    /**
     * Hover indices written by currentCursorPosition; at most one of the two is non-negative after
     * each call.
     */
    private int cursorPointIndex = -1;
    private int cursorLineIndex = -1;
    
    /**
     * Format to print the real measure
     */
    private static DecimalFormat format1 = new DecimalFormat("###,###,###");
    /**
     * Kilometre format with two decimals, while format1 prints whole metres; both use the default
     * locale's separators.
     */
    private static DecimalFormat format2 = new DecimalFormat("###,###,###.00");

    /**
     * Clear the current polygon.
     */
    public void clear()
    {
        // Only the point and cursor state is reset here; selectedLineIndex, the line-drag fields
        // and drawPolyLine keep their values.
        points.clear();
        lines.clear();
        selectedPointIndex = -1;
        cursorPointIndex = -1;
        cursorLineIndex = -1;
    }    

    /**
     * Inserts a new point on the list of points.
     *
     * @param P
     */
    public void addPoint(PointGEO P)
    {
        // Inserting after the selection and then selecting the new point lets repeated calls
        // append in order. Example: [A,B,C] with index 0 and add P gives [A,P,B,C] with index 1.
        // On an empty list -1 becomes 0.
        selectedPointIndex++;
        points.add(selectedPointIndex, P);
        // The hover index is dropped because the insertion shifts every later point index.
        cursorPointIndex = -1;
        regenerateLines();
    }

    /**
     * Remove the selected point
     */
    public void removeSelectedPoint()
    {
        // After removal the previous vertex becomes selected. Example: [A,B,C] with index 2
        // removes C and selects B.
        if (points.size() > 0 && selectedPointIndex >= 0) {
            points.remove(selectedPointIndex);
            selectedPointIndex--;
            regenerateLines();
        }
        // Removing index 0 leaves -1, so the new first point is selected whenever points remain.
        if (points.size() > 0 && selectedPointIndex < 0) {
            selectedPointIndex = 0;
        }
    }
    
    /**
     * Verify if the current point is in a close position to a point in the polyline
     * @param P
     * @param distance (pixels)
     * @param zoom
     * @return 
     */
    public boolean isPointSelected(PointGEO P, double distance, float zoom)
    {
        // Both positions are turned into pixels at the same zoom, so distance is a screen
        // tolerance and not metres.
        double x1 = P.getX(zoom);
        double y1 = P.getY(zoom);

        for (int i = 0; i < points.size(); i++) {
            PointGEO B = points.get(i);
            double x2 = B.getX(zoom);
            double y2 = B.getY(zoom);

            // Euclidean pixel distance; the test is inclusive, so a point exactly distance pixels
            // away still counts.
            double d = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));

            if (d <= distance) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Verify if the current point is close to any of the lines
     * @param P
     * @param distance (pixels)
     * @param zoom
     * @return 
     */
    public boolean isLineSelected(PointGEO P, double distance, float zoom)
    {
        double x  = P.getX(zoom);
        double y  = P.getY(zoom);

        for (int i = 0; i < lines.size(); i++) {
            Line2D linea = lines.get(i).getLine2D(zoom);
            // A line counts as hit when it crosses the square of side 2 * distance that starts at
            // (x - distance, y - distance).
            if(linea.intersects(x - distance, y - distance, 2 * distance, 2 * distance) ){
                return true;
            }
        }

        return false;
    }

    /**
     * Select the current point in the polyline
     * @param P
     * @param distance (pixels)
     * @param zoom
     * @return 
     */
    public boolean setPointSelected(PointGEO P, double distance, float zoom) {
        double x1 = P.getX(zoom);
        double y1 = P.getY(zoom);

        for (int i = 0; i < points.size(); i++) {
            PointGEO B = points.get(i);
            double x2 = B.getX(zoom);
            double y2 = B.getY(zoom);

            double d = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));

            if (d <= distance) {
                // The first match in list order wins, so among overlapping vertices the lowest
                // index is selected. A miss leaves the previous selection as it was.
                this.selectedPointIndex = i;
                return true;
            }
        }

        return false;
    }
    
    /**
     * Select the line close to a point
     * @param P
     * @param distance (pixels)
     * @param zoom
     * @return 
     */
    public boolean setLineSelected(PointGEO P, double distance, float zoom) {
        double x = P.getX(zoom);
        double y = P.getY(zoom);

        for (int i = 0; i < lines.size(); i++) {
            Line2D linea = lines.get(i).getLine2D(zoom);
            if (linea.intersects(x - distance, y - distance, 2 * distance, 2 * distance)) {
                selectedLineIndex = i;
                selectedLinePoint = P;
                // Endpoint copies freeze the segment's original position, so each drag event
                // offsets from where the line started and not from where the last event left it.
                selectedLinePointA = lines.get(selectedLineIndex).getPointA().clone();
                selectedLinePointB = lines.get(selectedLineIndex).getPointB().clone();
                return true;
            }
        }

        // Only the index is cleared on a miss; the anchor and endpoint copies keep their old
        // values.
        selectedLineIndex = -1;
        return false;
    }

    /**
     * Move the current selected point to a new position
     * @param P
     * @param zoom 
     */
    public void moveSelectedPoint(PointGEO P, float zoom)
    {
        // If selectedPointIndex is -1 or out of range, get throws and the exception is swallowed,
        // so the move does nothing.
        try {
            PointGEO B = points.get(selectedPointIndex);
            B.setLocation(P);
            regenerateLines();
        } catch (Exception e) {

        }
    }
    
    /**
     * Move the current selected Line to a new position
     * @param P
     * @param zoom 
     */
    public void moveSelectedLine(PointGEO P, float zoom)
    {
        // Offset in pixels from the press point to the current one, e.g. press at (100,50) and
        // current (130,45) give tx=30, ty=-5.
        double x1 = selectedLinePoint.getX(zoom);
        double y1 = selectedLinePoint.getY(zoom);
        double x2 = P.getX(zoom);
        double y2 = P.getY(zoom);
        double tx = x2 - x1;
        double ty = y2 - y1;
        
        moveSelectedLine(tx, ty, zoom);
    }
    
    /**
     * Move the current selected Line to a new position according with the zoom displacements (tx, ty)
     * @param tx
     * @param ty
     * @param zoom
     */
    public void moveSelectedLine(double tx, double ty, float zoom)
    {
        // Requires an earlier successful setLineSelected; with selectedLineIndex -1 this get
        // throws IndexOutOfBoundsException.
        LineGEO line = lines.get(selectedLineIndex);
        PointGEO A = line.getPointA();
        PointGEO B = line.getPointB();
        // Each endpoint becomes its frozen start pixel plus the total offset, and setLocation
        // converts that position back at the same zoom.
        A.setLocation(new Point2D.Double(selectedLinePointA.getX(zoom) + tx, selectedLinePointA.getY(zoom) + ty), zoom);
        B.setLocation(new Point2D.Double(selectedLinePointB.getX(zoom) + tx, selectedLinePointB.getY(zoom) + ty), zoom);
        regenerateLines();
    }

    /**
     * Identify if the current point is close to a point or a line in the polyline
     * @param A
     * @param distance
     * @param zoom
     * @return 
     */
    public boolean currentCursorPosition(PointGEO A, double distance, float zoom)
    {
        // Both indices are reset first so that a miss clears any earlier hover highlight.
        cursorPointIndex = -1;
        cursorLineIndex = -1;
        // Vertices are tested before segments, so near a vertex the point wins even though its
        // adjacent segments also pass through the tolerance square.
        for(int i=0;i<points.size();i++){
            PointGEO B = points.get(i);
            double x1 = A.getX(zoom);
            double y1 = A.getY(zoom);
            double x2 = B.getX(zoom);
            double y2 = B.getY(zoom);            
            double d = Math.sqrt(Math.pow(x2-x1,2)+Math.pow(y2-y1,2));
            if(d<=distance){
                cursorPointIndex = i;
                return true;
            }
        }
        
        double x  = A.getX(zoom);
        double y  = A.getY(zoom);

        for (int i = 0; i < lines.size(); i++) {
            Line2D linea = lines.get(i).getLine2D(zoom);
            if(linea.intersects(x - distance, y - distance, 2 * distance, 2 * distance) ){
                cursorLineIndex = i;
                return true;
            }
        }

        return false;
    }

    /**
     * Get the real distance in meters
     * @return
     */
    public double getDistance()
    {
        // Sums Shared.mercator.getDistance over consecutive pairs, giving 0 for fewer than two
        // points. The closing edge that paintPath2D draws is not counted.
        double distance = 0;
        for (int i = 0; i < points.size() - 1; i++) {
            PointGEO A = points.get(i);
            PointGEO B = points.get(i + 1);
            distance += Shared.mercator.getDistance(A, B);
        }

        return distance;
    }

    public void paintPath2D(Graphics2D g2, float zoom) {
        List<Point2D> lpoints = new ArrayList<>();
        
        // The list created on the previous line is replaced straight away by the converted pixel
        // points.
        lpoints = transformCoords2XY(points,zoom);
        
        g2.setStroke(new BasicStroke(4));
        g2.setPaint(Color.BLUE);
        Path2D path = new Path2D.Double(Path2D.WIND_NON_ZERO);
        // With zero or one point the path stays empty, so the draw and fill below paint nothing.
        if (lpoints.size() > 1) {
            path.moveTo(lpoints.get(0).getX(), lpoints.get(0).getY());
            for (int i = 1; i < lpoints.size(); i++) {
                Point2D point = lpoints.get(i);
                path.lineTo(point.getX(), point.getY());
            }
            // Closing the path joins the last point to the first, so three points show as a
            // triangle.
            path.closePath();
        }
        g2.draw(path);

        g2.setStroke(new BasicStroke(2));
        // The 30% composite and the 2-pixel stroke remain set on g2 after return. In paint the
        // segments drawn next are therefore translucent until the composite is reset to opaque
        // before the vertices.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.30f));
        g2.setColor(Color.BLUE);
        g2.fill(path);
    }
    
    /**
     * Transforms the coordinates in geo to float (845.25,256.53)
     * @param lPointsGEO
     * @param zoom
     * @return 
     */
    public static List<Point2D> transformCoords2XY(List<PointGEO> lPointsGEO, float zoom){
        List<Point2D> lPoints = new ArrayList<>();
        for(PointGEO p: lPointsGEO){
        
            // Projects through Shared.mercator at the given zoom, the same pixel space that the
            // hit tests use.
            double x1 = Shared.mercator.longitudeToX(p.getLongitude(), zoom);
            double y1 = Shared.mercator.latitudeToY(p.getLatitude(), zoom);
     
            lPoints.add(new Point2D.Double(x1, y1));
        }
        return lPoints;
    }
    
    /**
     * Transforms the coordinates in geo to float (845.25,256.53)
     * @param lPoints2D
     * @param zoom
     * @return 
     */

    public List<Point2D> transformCoords2XY_( List<Point2D> lPoints2D, float zoom){
        List<Point2D> lPoints = new ArrayList<>();
        for(Point2D p: lPoints2D){
        
            // Reads x as longitude and y as latitude, which matches the (longitude, latitude)
            // order that convertPointGEO2Point2D produces.
            double x1 = Shared.mercator.longitudeToX(p.getX(), zoom);
            double y1 = Shared.mercator.latitudeToY(p.getY(), zoom);
     
            lPoints.add(new Point2D.Double(x1, y1));
        }
        return lPoints;
    }

    /**
     * Draw the current polygon to edit
     * @param g2
     * @param zoom
     */
    public void paint(Graphics2D g2, float zoom)
    {
        // Outside edit mode only the filled closed shape is drawn, with no segments, dots or
        // labels.
        if(drawPolyLine){
            double totalDistance = 0;
            double partialDistance = 0;
            double cursorDistance = 0;

            // Draw the lines
            g2.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

            // Distances build up along the chain: segment i ends at point i+1 and counts toward
            // the selected total when selectedPointIndex > i. Example: segments of 100, 200 and
            // 300 m with index 2 give partialDistance 300.
            for (int i = 0; i < points.size() - 1; i++) {
                PointGEO A = points.get(i);
                PointGEO B = points.get(i + 1);
                totalDistance += Shared.mercator.getDistance(A, B);
                if(selectedPointIndex > i){
                    partialDistance = totalDistance;
                }
                if(cursorPointIndex > i){
                    cursorDistance = totalDistance;
                }
            }
            
            paintPath2D(g2, zoom);

            g2.setStroke(new BasicStroke(5, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            for (int i = 0; i < lines.size(); i++) {
                // The hovered segment is green and the others light blue, drawn over the fill with
                // the composite left by paintPath2D.
                if (cursorLineIndex == i) {
                    g2.setColor(Color.GREEN);
                } else {
                    g2.setColor(new Color(0, 179, 253));
                }
                Line2D line = lines.get(i).getLine2D(zoom);
                g2.draw(line);
            }

            

            // Draw the points
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
            g2.setStroke(new BasicStroke(6.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            for (int i = 0; i < points.size(); i++) {
                PointGEO P = points.get(i);
                // A hover highlight takes priority over the selection colour when both refer to
                // the same vertex.
                if (cursorPointIndex == i) {
                    g2.setColor(Color.GREEN);
                } else if (selectedPointIndex == i) {
                    g2.setColor(Color.RED);
                } else {
                    g2.setColor(Color.BLUE);
                }

                double x = P.getX(zoom);
                double y = P.getY(zoom);

                g2.setStroke(new BasicStroke(7.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                // A zero-length line with round caps renders as a filled dot about 7.5 pixels
                // wide.
                g2.draw(new Line2D.Double(x, y, x, y));
            }

            // Draw the measures (check collisions)
            // Partial distance and total selected point
            for (int i = 0; i < points.size(); i++) {
                // Only the hovered or the selected vertex gets a label, showing the distance along
                // the chain from the first point to that vertex.
                if (cursorPointIndex == i) {
                    PointGEO P = points.get(i);
                    paintDistance(g2, P.getX(zoom), P.getY(zoom), cursorDistance, zoom, false, Color.BLACK, Color.GREEN);
                } else if (selectedPointIndex == i) {
                    PointGEO P = points.get(i);
                    paintDistance(g2, P.getX(zoom), P.getY(zoom), partialDistance, zoom, true, Color.BLACK, new Color(0, 179, 253));
                }
            }

            // Selected Line measure
            for (int i = 0; i < lines.size(); i++) {
                if (cursorLineIndex == i) {
                    Line2D line = lines.get(i).getLine2D(zoom);
                    g2.setColor(Color.GREEN);
                    double length = Shared.mercator.getDistance(lines.get(i));
                    // The label sits at the segment's pixel midpoint and shows only that segment's
                    // length; paintDistance then sets its own colours.
                    paintDistance(g2, (line.getX1() + line.getX2()) / 2f, (line.getY1() + line.getY2()) / 2f, length, zoom, false, Color.BLACK, Color.GREEN);
                }
            }
        }else{
            paintPath2D(g2, zoom);
        }
    }

    /**
     * Draw the measure balloon with distance.
     * @param g2
     * @param x
     * @param y
     * @param partialDistance
     * @param zoom
     * @param ignoreMouse
     * @param foregroundColor
     * @param backgroundColor
     */
    private void paintDistance(Graphics2D g2, double x, double y, double partialDistance, float zoom, boolean ignoreMouse, Color foregroundColor, Color backgroundColor){
        // Below 1000 the value is whole metres, e.g. 850.4 shows as 850 m; from 1000 on it is
        // kilometres, e.g. 1234.5 shows as 1.23 km.
        String text = format1.format(partialDistance) + " m";
        if (partialDistance >= 1000) {
            text = format2.format(partialDistance / 1000) + " km";
        }
        FontMetrics metrics = g2.getFontMetrics();
        Rectangle2D r = metrics.getStringBounds(text, g2);
        double w = r.getWidth();
        double h = r.getHeight();
        // String bounds are measured from the baseline with a negative y, so h plus y gives the
        // part of the text below the baseline.
        double a = r.getHeight() + r.getY();
        // Four candidate boxes around the anchor: right, left, above and below, each 6 pixels
        // wider than the text to leave a 3-pixel inset.
        Rectangle2D r1 = new Rectangle2D.Double(r.getX() + x + 10, r.getY() + y, r.getWidth() + 6, r.getHeight());
        Rectangle2D r2 = new Rectangle2D.Double(r.getX() + x - 16 - w, r.getY() + y, r.getWidth() + 6, r.getHeight());
        Rectangle2D r3 = new Rectangle2D.Double(r.getX() + x - w / 2, r.getY() + y - h, r.getWidth() + 6, r.getHeight());
        Rectangle2D r4 = new Rectangle2D.Double(r.getX() + x - w / 2, r.getY() + y + h + 5, r.getWidth() + 6, r.getHeight());
        Rectangle2D rtext;
        // The first candidate that crosses no edge is chosen. The box below is only tried when
        // ignoreMouse is true, and if every tried box collides the right-hand box is used anyway.
        if(!collision(r1, zoom)){
            rtext = r1;
        }else{
            if(!collision(r2, zoom)){
                rtext = r2;
            }else{
                if(!collision(r3, zoom)){
                    rtext = r3;
                }else{
                    if(!collision(r4, zoom) && ignoreMouse){
                        rtext = r4;
                    }else{
                        rtext = r1;
                    }
                }
            }
        }
        
        g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2.setColor(backgroundColor);

        g2.fill(rtext );
        g2.setColor(foregroundColor);
        
        
        g2.draw(rtext);
        // The baseline becomes rtext.y minus the bounds' y offset, which puts the top of the text
        // at the top edge of the box.
        g2.drawString(text, (float) rtext.getX() + 3, (float) (rtext.getY() + h - a));
    }
    
    /**
     * Check if the current rectangle has a collision with a line in all the polygon edges.
     * @param r
     * @param zoom
     * @return 
     */
    private boolean collision(Rectangle2D r, float zoom){
        // Edges are rebuilt from points rather than taken from lines, and the closing edge is not
        // tested.
        for(int i=0;i<points.size()-1;i++){
            PointGEO A = points.get(i);
            PointGEO B = points.get(i+1);

            double x1 = A.getX(zoom);
            double y1 = A.getY(zoom);
            double x2 = B.getX(zoom);
            double y2 = B.getY(zoom);
            Line2D line = new Line2D.Double(x1,y1,x2,y2);
           
            if(r.intersectsLine(line)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Recalculate the lines vector
     */
    private void regenerateLines(){
        // The list is rebuilt from scratch, so it is empty for fewer than two points and each
        // LineGEO is built from the current point objects.
        lines.clear();
        
        for(int i=0;i<points.size()-1;i++){
            PointGEO A = points.get(i);
            PointGEO B = points.get(i+1);
            
            LineGEO line = new LineGEO(A, B);
            lines.add(line);
        }
    }
    
    /**
     * Returns the live list, like getPointsGEO; changes made through it do not rebuild lines.
     */
    public List<PointGEO> getPoints() {
        return points;
    }
    
    public List<PointGEO> getPointsGEO() {
        return points;
    }

    public List<Point2D.Double> getPoints2D() {
        return convertPointGEO2Point2D(points);
    }
    
    public List<Point2D.Double> convertPointGEO2Point2D(List<PointGEO> lPoints) {
        
        List<Point2D.Double> lPoints2D = new ArrayList<>();
        for(PointGEO pointGEO: lPoints){
            // Stored as x = longitude, y = latitude.
            lPoints2D.add(new Point2D.Double(pointGEO.getLongitude(), pointGEO.getLatitude()));
        }
        return lPoints2D;
    }

    public void setPoints(List<PointGEO> points) {
        // Keeps the given list itself; lines and the selection and hover indices are not updated
        // until the next edit.
        this.points = points;
    }

    public void setPoints2D(List<Point2D.Double> points) {
        
        List<PointGEO> lPointsGEO = new ArrayList<>();
        for(Point2D.Double p: points){
            // Passes y then x, the reverse of the (longitude, latitude) order from
            // convertPointGEO2Point2D. This list also replaces points without rebuilding lines.
            lPointsGEO.add(new PointGEO(p.getY(), p.getX()));
        }
        this.points = lPointsGEO;
    }

    public List<LineGEO> getLines() {
        return lines;
    }

    public void setLines(List<LineGEO> lines) {
        this.lines = lines;
    }

    public boolean isDrawPolyLine() {
        return drawPolyLine;
    }

    /**
     * Switches paint between the plain filled shape and the full editing view.
     */
    public void setDrawPolyLine(boolean drawPolyLine) {
        this.drawPolyLine = drawPolyLine;
    }
}
