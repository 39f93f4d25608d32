/*
 * Keeps an editable map section: an ordered list of control points snapped to road vertices
 * through the GIS controller, and the route lines that controller generates between them. Adding,
 * removing or releasing a point snaps it again and rebuilds the lines. The selection, cursor and
 * drag state lives in index fields that the hit-test, move and paint methods all read and write. A
 * drag runs as setPointSelected or setLineSelected, then repeated move calls, then
 * releaseSelectedPoint for points. paint draws the route, either whole or thinned by a
 * zoom-dependent length threshold and clipped to the viewport, then the control points as dots and
 * a distance label on the line under the cursor.
 */
package art.client.GUI.components.window.map.model.geometry;

import art.client.controllers.ControllerGIS;
import art.client.models.Shared;
import art.library.osm.geom.LineGEO;
import art.library.osm.geom.LineGEOList;
import art.library.osm.geom.PointGEO;
import art.library.osm.geom.PointGEOList;
import art.library.osm.geom.RectangleGEO;
import art.library.osm.model.Node;
import art.library.osm.model.NodeRoute;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeometrySection {

    /**
     * Properties
     */
    private boolean drawSectionLine = false;
    private boolean sectionSimplify = false;
    /**
     * Packed RGB used by pintarSecciones; -1 means unset, which leaves the Graphics2D colour as
     * the caller set it.
     */
    private int sectionRGB = -1;//Color section
    /**
     * Stroke width in pixels; paint falls back to 5 for any value not above zero, and
     * pintarSecciones keeps the current stroke while it is -1.
     */
    private float sectionLineWidth = -1;
    private List<PointGEO> points = new ArrayList();
    /**
     * Snapped points collected by the _v2 add methods; clear() does not touch it, so it only
     * empties when setNewSelectedPoints replaces it.
     */
    private List<PointGEO> newSelectedPoints = new ArrayList();
    private List<LineGEO> lines = new ArrayList();
    private List<LineGEO> road1 = new ArrayList();
    /**
     * Route lines stored per zoom level; when this map is non-empty, paint draws from it instead
     * of from lines.
     */
    private Map<Integer, LineGEOList> mapLines = new HashMap();
    /**
     * Index into points of the selected point, -1 for none; the add methods insert right after it
     * and then select the new point.
     */
    private int selectedPointIndex = -1;
    private int selectedLineIndex = -1;
    /**
     * Grab position recorded by setLineSelected; together with the cloned end points below it is
     * the fixed origin of a line drag.
     */
    private PointGEO selectedLinePoint = null;
    private PointGEO selectedLinePointA = null;
    private PointGEO selectedLinePointB = null;
    private PointGEO lastPointAdded = null;
    /**
     * Point or line under the mouse as found by currentCursorPosition; paint colours that point
     * green or labels that line.
     */
    private int cursorPointIndex = -1;
    private int cursorLineIndex = -1;
    /**
     * format1 rounds to whole metres with grouping; format2 keeps two decimals and is used for
     * kilometres.
     */
    private static DecimalFormat format1 = new DecimalFormat("###,###,###");
    private static DecimalFormat format2 = new DecimalFormat("###,###,###.00");

    /**
     * Constructors
     */
    public GeometrySection() {
    }

    /**
     * The lists are new ArrayLists, but they hold the same PointGEO and LineGEO objects, so moving
     * a point in the copy also moves it in the source. Selection, cursor, mapLines and
     * newSelectedPoints start empty or at -1 rather than being copied.
     */
    public GeometrySection(GeometrySection geometrySection) {
        this.drawSectionLine = geometrySection.drawSectionLine;
        this.sectionSimplify = geometrySection.sectionSimplify;
        this.sectionRGB = geometrySection.sectionRGB;
        this.sectionLineWidth = geometrySection.sectionLineWidth;
        this.points = new ArrayList(geometrySection.points);
        this.lines = new ArrayList(geometrySection.lines);
    }

    /**
     * Stores the caller's lists themselves, so clear, the add methods and removeSelectedPoint
     * change the caller's points list.
     */
    public GeometrySection(List<PointGEO> points, List<LineGEO> lines) {
        this.points = points;
        this.lines = lines;
    }

    /**
     * Getters
     */
    public List<LineGEO> getLines() {
        return lines;
    }

    public List<PointGEO> getPoints() {
        return points;
    }

    /**
     * Delete
     */
    public void clear() {
        // mapLines is emptied as well, but selectedLineIndex, newSelectedPoints and lastPointAdded
        // keep their values.
        points.clear();
        lines.clear();
        mapLines.clear();
        selectedPointIndex = -1;
        cursorPointIndex = -1;
        cursorLineIndex = -1;
    }

    /**
     * Add point to section
     */
    public void addPoint(PointGEO P, double tolerance) {
        // Inserting at the incremented index places the point after the selected one and selects
        // it. With [A,B,C] and B selected the result is [A,B,N,C] with N selected; on an empty
        // section -1 becomes 0.
        selectedPointIndex++;
        this.points.add(selectedPointIndex, getNearestPoint(P, selectedPointIndex));
        cursorPointIndex = -1;
        // The whole route is rebuilt from every point, not only the new leg.
        lines = getRoute(points);
    }

    /**
     * Inserts like addPoint and also records the snapped point. Routing goes through getRoute_v2,
     * which swallows failures without a trace and then yields no lines.
     */
    public void addPoint_v2(PointGEO P) {
        selectedPointIndex++;
        PointGEO nearestPoint = getNearestPoint(P, selectedPointIndex);
        this.points.add(selectedPointIndex, nearestPoint);
        cursorPointIndex = -1;
        newSelectedPoints.add(nearestPoint);
        lines = getRoute_v2(points);
    }

    /**
     * Inserts and records the point but leaves lines untouched; getRoute_v2_ must be called
     * afterwards, and it appends to lines rather than replacing them.
     */
    public void addPoint_v2_(PointGEO P) {
        selectedPointIndex++;
        PointGEO nearestPoint = getNearestPoint(P, selectedPointIndex);
        this.points.add(selectedPointIndex, nearestPoint);
        cursorPointIndex = -1;
        newSelectedPoints.add(nearestPoint);
        /**
         * On the first new point, also include the previous point of the section
         */
        if (newSelectedPoints.size() == 1 && points.size() > 1 && selectedPointIndex > 0) {
            // Takes the point preceding the inserted one and puts it at the front. This only happens
            // while newSelectedPoints holds just the point added above.
            newSelectedPoints.add(0, points.get(selectedPointIndex - 1));
        }
    }

    /**
     * Same insertion and rebuild as the other addPoint, and it keeps the snapped point in
     * lastPointAdded for getLastPointAdded.
     */
    public void addPoint(PointGEO P) {
        selectedPointIndex++;
        lastPointAdded = getNearestPoint(P, selectedPointIndex);
        this.points.add(selectedPointIndex, lastPointAdded);
        cursorPointIndex = -1;
        lines = getRoute(points);
    }

    /**
     * Remove selected point
     */
    public void removeSelectedPoint() {
        // The selection moves to the previous point. Removing the first point leaves -1, which the
        // next check lifts back to 0 while points remain: [A,B,C] with A selected becomes [B,C]
        // with B selected.
        if (points.size() > 0 && selectedPointIndex >= 0) {
            points.remove(selectedPointIndex);
            selectedPointIndex--;
        }
        if (points.size() > 0 && selectedPointIndex < 0) {
            selectedPointIndex = 0;
        }
        // Fewer than two remaining points give an empty line list.
        lines = getRoute(points);
    }

    /**
     * Check whether a point is near P
     */
    public boolean isPointSelected(PointGEO P, double distance, float zoom) {
        // Distances are measured in the x/y values PointGEO gives for zoom, so distance is in
        // those units, not metres. Every point is checked, and the result is true if any lies
        // within distance, inclusive.
        double x1 = P.getX(zoom);
        double y1 = P.getY(zoom);
        double x2 = 0;
        double y2 = 0;
        double d = 0;
        boolean selected = false;
        for (int i = 0; i < points.size(); i++) {
            PointGEO B = points.get(i);
            x2 = B.getX(zoom);
            y2 = B.getY(zoom);
            d = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
            if (d <= distance) {
                selected = true;
            }
        }
        return selected;
    }

    /**
     * Check whether a line is near P
     */
    public boolean isLineSelected(PointGEO P, double distance, float zoom) {
        double x = P.getX(zoom);
        double y = P.getY(zoom);
        boolean selected = false;
        // Uses a square hit box rather than a circle, so near its corners a line up to distance
        // times √2 away still counts.
        for (int i = 0; i < lines.size(); i++) {
            Line2D linea = lines.get(i).getLine2D(zoom);
            // The test square has side 2 * distance and is centred on P.
            if (linea.intersects(x - distance, y - distance, 2 * distance, 2 * distance)) {
                selected = true;
            }
        }
        return selected;
    }

    /**
     * Same square hit test, run against a caller-supplied line list instead of the section's own
     * lines.
     */
    public boolean isLineSelected(PointGEO P, double distance, float zoom, List<LineGEO> lines) {
        double x = P.getX(zoom);
        double y = P.getY(zoom);
        boolean selected = false;
        for (int i = 0; i < lines.size(); i++) {
            Line2D linea = lines.get(i).getLine2D(zoom);
            if (linea.intersects(x - distance, y - distance, 2 * distance, 2 * distance)) {
                selected = true;
            }
        }
        return selected;
    }

    /**
     * Check whether a point or line is near P
     */
    public boolean isSelected(PointGEO P, double distance, float zoom) {
        // Lines are tested before points; only the short-circuit order depends on this, not the
        // result.
        return isLineSelected(P, distance, zoom) || isPointSelected(P, distance, zoom);
    }

    public boolean isSelected(PointGEO P, double distance, float zoom, List<LineGEO> lines) {
        return isLineSelected(P, distance, zoom, lines) || isPointSelected(P, distance, zoom);
    }

    public boolean isSelected(Point2D POSM, double distance, float zoom) {
        // POSM must be a Point2D.Double at run time, or the cast throws ClassCastException.
        PointGEO P = new PointGEO((Point2D.Double) POSM, zoom);
        return isSelected(P, distance, zoom);
    }

    public boolean isSelected(Point2D POSM, double distance, float zoom, List<LineGEO> lines) {
        PointGEO P = new PointGEO((Point2D.Double) POSM, zoom);
        return isSelected(P, distance, zoom, lines);
    }

    /**
     * Select the point near P
     */
    public boolean setPointSelected(PointGEO P, double distance, float zoom) {
        double x1 = P.getX(zoom);
        double y1 = P.getY(zoom);
        double x2 = 0;
        double y2 = 0;
        double d = 0;
        // The first point in list order within distance wins, so of two overlapping points the
        // earlier is chosen. On a miss selectedPointIndex keeps its previous value.
        for (int i = 0; i < points.size(); i++) {
            PointGEO B = points.get(i);
            x2 = B.getX(zoom);
            y2 = B.getY(zoom);
            d = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
            if (d <= distance) {
                selectedPointIndex = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Select the line near P
     */
    public boolean setLineSelected(PointGEO P, double distance, float zoom) {
        double x = P.getX(zoom);
        double y = P.getY(zoom);
        // The end points are cloned so that moveSelectedLine offsets from where the line was when
        // grabbed, and repeated drag events do not add up. A miss resets selectedLineIndex but
        // keeps the stored grab points.
        for (int i = 0; i < lines.size(); i++) {
            Line2D linea = lines.get(i).getLine2D(zoom);
            if (linea.intersects(x - distance, y - distance, 2 * distance, 2 * distance)) {
                selectedLineIndex = i;
                selectedLinePoint = P;
                selectedLinePointA = lines.get(selectedLineIndex).getPointA().clone();
                selectedLinePointB = lines.get(selectedLineIndex).getPointB().clone();
                return true;
            }
        }
        selectedLineIndex = -1;
        return false;
    }

    /**
     * Move point
     */
    public void moveSelectedPoint(PointGEO P, float zoom) {
        // Moves the point live, without snapping or rebuilding the route. With no valid selection
        // the get throws, the exception is ignored, and the call does nothing.
        try {
            PointGEO B = points.get(selectedPointIndex);
            B.setLocation(P);
        } catch (Exception e) {
        }
    }

    public void releaseSelectedPoint(PointGEO P, float zoom) {
        try {
            PointGEO B = points.get(selectedPointIndex);
            // On release the dropped position is snapped to the nearest road vertex and the full
            // route is rebuilt.
            B.setLocation(getNearestPoint(P, selectedPointIndex));
            lines = getRoute(points);
        } catch (Exception e) {
        }
    }

    /**
     * Move line
     */
    public void moveSelectedLine(PointGEO P, float zoom) {
        double x1 = selectedLinePoint.getX(zoom);
        double y1 = selectedLinePoint.getY(zoom);
        double x2 = P.getX(zoom);
        double y2 = P.getY(zoom);
        // The offset is taken in the x/y values for zoom: grabbed at (100, 50) and now at (112,
        // 47) gives tx = 12 and ty = -3. A successful setLineSelected must come first, since
        // selectedLinePoint is read directly.
        double tx = x2 - x1;
        double ty = y2 - y1;
        moveSelectedLine(tx, ty, zoom);
    }

    /**
     * Move line
     *
     * @param tx
     * @param ty
     * @param zoom
     */
    public void moveSelectedLine(double tx, double ty, float zoom) {
        LineGEO line = lines.get(selectedLineIndex);
        PointGEO A = line.getPointA();
        PointGEO B = line.getPointB();
        // Both ends are set from the saved originals plus the offset, not from their current
        // spots, so each call gives the absolute drag result. Only the LineGEO in lines moves;
        // points is left as it is.
        A.setLocation(new Point2D.Double(selectedLinePointA.getX(zoom) + tx, selectedLinePointA.getY(zoom) + ty), zoom);
        B.setLocation(new Point2D.Double(selectedLinePointB.getX(zoom) + tx, selectedLinePointB.getY(zoom) + ty), zoom);
    }

    /**
     * Current position Cursor on a point or line
     *
     * @param A
     * @param distance
     * @param zoom
     * @return
     */
    public boolean currentCursorPosition(PointGEO A, double distance, float zoom) {
        // Both indices are reset first, so at most one is set afterwards. Points are tested before
        // lines, so a point under the cursor wins over the line passing through it.
        cursorPointIndex = -1;
        cursorLineIndex = -1;
        for (int i = 0; i < points.size(); i++) {
            PointGEO B = points.get(i);
            double x1 = A.getX(zoom);
            double y1 = A.getY(zoom);
            double x2 = B.getX(zoom);
            double y2 = B.getY(zoom);
            double d = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
            if (d <= distance) {
                cursorPointIndex = i;
                return true;
            }
        }
        double x = A.getX(zoom);
        double y = A.getY(zoom);
        for (int i = 0; i < lines.size(); i++) {
            Line2D linea = lines.get(i).getLine2D(zoom);
            if (linea.intersects(x - distance, y - distance, 2 * distance, 2 * distance)) {
                cursorLineIndex = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Total distance between consecutive points
     */
    public double getDistance() {
        double distance = 0;
        // Sums Shared.mercator distances between consecutive control points, which are straight
        // legs rather than the routed lines; fewer than two points give 0.
        for (int i = 0; i < points.size() - 1; i++) {
            PointGEO A = points.get(i);
            PointGEO B = points.get(i + 1);
            distance += Shared.mercator.getDistance(A, B);
        }
        return distance;
    }

    public void paint(Graphics2D g2, RectangleGEO R, float zoom) throws InterruptedException {
        if (drawSectionLine) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The default width of -1 fails this test, so an unset width draws with a 5-pixel
            // round stroke.
            if (getSectionLineWidth() > 0) {
                g2.setStroke(new BasicStroke(getSectionLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            } else {
                g2.setStroke(new BasicStroke(5, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            }
            double totalDistance = 0;
            double totalDistance2 = 0;
            double partialDistance = 0;
            double cursorDistance = 0;

            for (int i = 0; i < points.size() - 1; i++) {
                PointGEO A = points.get(i);
                PointGEO B = points.get(i + 1);
                totalDistance += Shared.mercator.getDistance(A, B);

                if (selectedPointIndex >= i) {
                    partialDistance = totalDistance;
                }
                if (cursorPointIndex >= i) {
                    cursorDistance = totalDistance;
                }
            }
            for (int i = 0; i < lines.size() - 1; i++) {
                totalDistance2 += lines.get(i).getLength();
            }
            g2.setFont(new Font("Segoe UI", Font.PLAIN, 14));
            g2.setColor(new Color(0, 179, 253));

            // Any exception while painting from mapLines is printed, and the points and label are
            // still drawn afterwards.
            if (mapLines.size() != 0) {
                try {
                    if (this.sectionSimplify) {//simplificar la seccion
                        pintarCustom(mapLines.get(zoom).lLines, g2, R, zoom);
                    } else {//pintar la seccion completa
                        pintarFullSection(mapLines.get(zoom).lLines, g2, R, zoom);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (this.sectionSimplify) {//simplificar la seccion
                    pintarCustom(lines, g2, R, zoom);
                } else {//pintar la seccion completa
                    pintarFullSection(lines, g2, R, zoom);
                }
            }

            /**
             * Draw Points
             */
            for (int i = 0; i < points.size(); i++) {
                PointGEO P = points.get(i);
                if (cursorPointIndex == i) {
                    g2.setColor(Color.GREEN);
                } else if (selectedPointIndex == i) {
                    g2.setColor(Color.RED);
                } else {
                    g2.setColor(Color.BLUE);
                }
                double x = P.getX(zoom);
                double y = P.getY(zoom);
                g2.draw(new Line2D.Double(x, y, x, y));
            }
            /**
             * Draw the length of the line under the cursor
             */
            for (int i = 0; i < lines.size(); i++) {
                // The label is centred on the segment's midpoint in the zoom's x/y, and the length
                // comes from Shared.mercator.
                if (cursorLineIndex == i) {
                    Line2D linea = lines.get(i).getLine2D(zoom);
                    g2.setColor(Color.GREEN);
                    double length = Shared.mercator.getDistance(lines.get(i));
                    paintDistance(g2, (linea.getX1() + linea.getX2()) / 2, (linea.getY1() + linea.getY2()) / 2, length, zoom, false, new Color(0, 0, 0), Color.GREEN);
                }
            }

        }
    }

    /**
     * Draws every given line with no viewport test. Colour and width apply only when set,
     * otherwise the current Graphics2D state is used.
     */
    public void pintarSecciones(List<LineGEO> linesAux, Graphics2D g2, float zoom) {
        /**
         * Load Lines
         */
        List<LineGEO> drawableLines = new ArrayList();

        for (int i = 0; i < linesAux.size(); i++) {
            LineGEO lineGEO = linesAux.get(i);
            drawableLines.add(lineGEO);
        }
        if (this.sectionRGB != -1) {
            g2.setColor(new Color(this.sectionRGB));
        }
        if (this.sectionLineWidth != -1) {
            g2.setStroke(new BasicStroke(this.sectionLineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        }
        for (LineGEO lineGEO : drawableLines) {
            Line2D line = lineGEO.getLine2D(zoom);
            g2.draw(line);
        }
        drawableLines.clear();
    }

    /**
     * Draws the lines that have at least one end point inside the viewport R.
     */
    private void pintarFullSection(List<LineGEO> linesAux, Graphics2D g2, RectangleGEO R, float zoom) {
        /**
         * Load Lines
         */
        List<LineGEO> drawableLines = new ArrayList();

        if (linesAux.size() > 0) {

            for (int i = 0; i < linesAux.size(); i++) {//Add Valid Lines
                LineGEO lineGEO = linesAux.get(i);
                // R.contains takes latitude, then longitude. A segment that crosses the view with
                // both ends outside it is not drawn.
                if (R.contains(lineGEO.getPointA().getLatitude(), lineGEO.getPointA().getLongitude()) || R.contains(lineGEO.getPointB().getLatitude(), lineGEO.getPointB().getLongitude())) {
                    drawableLines.add(lineGEO);
                }
            }
            for (LineGEO lineGEO : drawableLines) {
                Line2D line = lineGEO.getLine2D(zoom);
                g2.draw(line);
            }
            drawableLines.clear();
        }
    }

    /**
     * Thins the route before drawing: the first and last lines and any line at least
     * visibleThigness metres long are kept. A shorter line whose start equals the end of the last
     * kept line is merged by moving that kept line's end point.
     */
    private void pintarCustom(List<LineGEO> linesAux, Graphics2D g2, RectangleGEO R, float zoom) {
        int total = 0;
        int ignorados = 0;
        int dibujados = 0;
        double thickness = visibleThigness(zoom);
        /**
         * Load Lines
         */
        List<LineGEO> drawableLines = new ArrayList();
        List<LineGEO> unsortedLines = new ArrayList();
        if (linesAux.size() > 0) {

            for (int i = 0; i < linesAux.size(); i++) {//Add Valid Lines
                LineGEO lineGEO = linesAux.get(i);
                if (R.contains(lineGEO.getPointA().getLatitude(), lineGEO.getPointA().getLongitude()) || R.contains(lineGEO.getPointB().getLatitude(), lineGEO.getPointB().getLongitude())) {
                    // Example at zoom 14, threshold 30 m, with lines of 50, 8, 12, 40 and 5 m
                    // joined end to end. Index 0 is kept, index 1 is merged into it, index 2 is
                    // also merged, index 3 is kept on length, and index 4 is kept as the last.
                    if (total == 0 || lineGEO.getLenghtMeters() >= thickness || total == linesAux.size() - 1) {//first && last || lenght >= thickness
                        drawableLines.add(new LineGEO(lineGEO));
                        dibujados++;
                    } else {
                        // A short line at index size - 2 fails the first test and is drawn on its
                        // own; a short line that does not join the last kept line is not drawn.
                        if (total < linesAux.size() - 2 && drawableLines.size() > 0) {
                            if (drawableLines.get(drawableLines.size() - 1).getPointB().getLatitude() == lineGEO.getPointA().getLatitude() && drawableLines.get(drawableLines.size() - 1).getPointB().getLongitude() == lineGEO.getPointA().getLongitude()) {
                                drawableLines.get(drawableLines.size() - 1).setPointB(lineGEO.getPointB());
                                ignorados++;
                            } else {
                                unsortedLines.add(lineGEO);
                            }
                        } else {
                            drawableLines.add(new LineGEO(lineGEO));
                            dibujados++;
                        }
                    }
                }
                // total counts every input line, including those outside R, so the first and last
                // tests refer to positions in the full list, not in the visible subset.
                total++;
            }
            for (LineGEO lineGEO : drawableLines) {
                Line2D line = lineGEO.getLine2D(zoom);
                g2.draw(line);
            }
            drawableLines.clear();
        }
    }

    /**
     * Same thinning as pintarCustom, but over all lines with no viewport test; the kept lines are
     * returned instead of drawn.
     */
    public List<LineGEO> simplifySection(List<LineGEO> linesAux, float zoom) {
        int total = 0;
        int ignorados = 0;
        int dibujados = 0;
        double thickness = visibleThigness(zoom);
        /**
         * Load Lines
         */
        List<LineGEO> drawableLines = new ArrayList();
        List<LineGEO> unsortedLines = new ArrayList();
        if (linesAux.size() > 0) {

            for (int i = 0; i < linesAux.size(); i++) {
                LineGEO lineGEO = linesAux.get(i);

                if (total == 0 || lineGEO.getLenghtMeters() >= thickness || total == linesAux.size() - 1) {//first && last || lenght >= thickness
                    drawableLines.add(new LineGEO(lineGEO));
                    dibujados++;
                } else {
                    if (total < linesAux.size() - 2 && drawableLines.size() > 0) {
                        if (drawableLines.get(drawableLines.size() - 1).getPointB().getLatitude() == lineGEO.getPointA().getLatitude() && drawableLines.get(drawableLines.size() - 1).getPointB().getLongitude() == lineGEO.getPointA().getLongitude()) {
                            drawableLines.get(drawableLines.size() - 1).setPointB(lineGEO.getPointB());
                            ignorados++;
                        } else {
                            unsortedLines.add(lineGEO);
                        }
                    } else {
                        // Here the input object itself goes into the result, so a later merge
                        // through setPointB changes that line in linesAux as well.
                        drawableLines.add(lineGEO);
                        dibujados++;
                    }
                }
                total++;
            }

        }
        return drawableLines;
    }

    /**
     * Same viewport test and thinning as pintarCustom, run without the empty-list guard.
     */
    private void pintarCustom_(List<LineGEO> linesAux, Graphics2D g2, RectangleGEO R, float zoom) {
        int total = 0;
        int ignorados = 0;
        int dibujados = 0;
        double thickness = visibleThigness(zoom);
        /**
         * Load Lines
         */
        List<LineGEO> drawableLines = new ArrayList();
        List<LineGEO> unsortedLines = new ArrayList();

        for (int i = 0; i < linesAux.size(); i++) {//Add Valid Lines
            LineGEO lineGEO = linesAux.get(i);
            if (R.contains(lineGEO.getPointA().getLatitude(), lineGEO.getPointA().getLongitude()) || R.contains(lineGEO.getPointB().getLatitude(), lineGEO.getPointB().getLongitude())) {
                if (total == 0 || lineGEO.getLenghtMeters() >= thickness || total == linesAux.size() - 1) {//first && last || lenght >= thickness
                    drawableLines.add(new LineGEO(lineGEO));
                    dibujados++;
                } else {
                    if (total < linesAux.size() - 2 && drawableLines.size() > 0) {
                        if (drawableLines.get(drawableLines.size() - 1).getPointB().getLatitude() == lineGEO.getPointA().getLatitude() && drawableLines.get(drawableLines.size() - 1).getPointB().getLongitude() == lineGEO.getPointA().getLongitude()) {
                            drawableLines.get(drawableLines.size() - 1).setPointB(lineGEO.getPointB());
                            ignorados++;
                        } else {
                            unsortedLines.add(lineGEO);
                        }
                    } else {
                        drawableLines.add(lineGEO);
                        dibujados++;
                    }
                }
            }
            total++;
        }
        for (LineGEO lineGEO : drawableLines) {
            Line2D line = lineGEO.getLine2D(zoom);
            g2.draw(line);
        }
        drawableLines.clear();
    }

    private boolean isGreater(double x1, double y1, double x2, double y2, double thickness) {
        if (Point2D.distance(x1, y1, x2, y2) >= thickness) {
            return true;
        }
        return false;
    }

    /**
     * Shortest segment, in metres, that thinning keeps on its own; it falls as the zoom rises. A
     * fractional zoom uses the next band up, so 14.5 gives 10. Above 17 it gives 0, so every line
     * passes the length test.
     */
    private int visibleThigness(float zoom) {
        if (zoom <= 9) {
            return 300;
        } else if (zoom <= 10) {
            return 200;
        } else if (zoom <= 11) {
            return 150;
        } else if (zoom <= 12) {
            return 100;
        } else if (zoom <= 13) {
            return 60;
        } else if (zoom <= 14) {
            return 30;
        } else if (zoom <= 15) {
            return 10;
        } else if (zoom <= 16) {
            return 7;
        } else if (zoom <= 17) {
            return 3;
        } else if (zoom <= 18) {
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * 850.4 formats as "850 m" and 1234.5 as "1.23 km"; the separators follow the default locale.
     */
    private String getTextDistance(double distance) {
        String text = format1.format(distance) + " m";
        if (distance >= 1000) {
            text = format2.format(distance / 1000) + " km";
        }
        return text;
    }

    /**
     * The length is formatted as in getTextDistance and then handed to paintText.
     */
    private void paintDistance(Graphics2D g2, double x, double y, double partialDistance, float zoom, boolean ignoreMouse, Color foregroundColor, Color backgroundColor) {
        String text = format1.format(partialDistance) + " m";
        if (partialDistance >= 1000) {
            text = format2.format(partialDistance / 1000) + " km";
        }
        paintText(g2, x, y, text, zoom, ignoreMouse, foregroundColor, backgroundColor);
    }

    private void paintText(Graphics2D g2, double x, double y, String text, float zoom, boolean ignoreMouse, Color foregroundColor, Color backgroundColor) {

        // Four candidate boxes are built beside the anchor point, to the right, left, above and
        // below. The first that crosses no leg between control points is used.
        FontMetrics metrics = g2.getFontMetrics();
        Rectangle2D r = metrics.getStringBounds(text, g2);
        double w = r.getWidth();
        double h = r.getHeight();
        // The bounds' y is minus the ascent, so a is the part of the text height below the
        // baseline.
        double a = r.getHeight() + r.getY();
        Rectangle2D r1 = new Rectangle2D.Double(r.getX() + x + 10, r.getY() + y, r.getWidth() + 6, r.getHeight());//derecha
        Rectangle2D r2 = new Rectangle2D.Double(r.getX() + x - 16 - w, r.getY() + y, r.getWidth() + 6, r.getHeight());//izquierda
        Rectangle2D r3 = new Rectangle2D.Double(r.getX() + x - w / 2, r.getY() + y - h, r.getWidth() + 6, r.getHeight());//arriba
        Rectangle2D r4 = new Rectangle2D.Double(r.getX() + x - w / 2, r.getY() + y + h + 5, r.getWidth() + 6, r.getHeight());//abajo
        // If every tried box collides, the right-hand box is used. The box below is considered
        // only when ignoreMouse is true.
        Rectangle2D rtext = r1;
        if (!collision(r1, zoom)) {
            rtext = r1;
        } else if (!collision(r2, zoom)) {
            rtext = r2;
        } else if (!collision(r3, zoom)) {
            rtext = r3;
        } else if (!collision(r4, zoom) && ignoreMouse) {
            rtext = r4;
        }
        g2.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2.setColor(backgroundColor);
        g2.fill(rtext);
        g2.setColor(foregroundColor);
        g2.draw(rtext);
        // For the right and left boxes this baseline works out to y itself: rtext's y is r.getY()
        // + y, and h - a cancels r.getY().
        g2.drawString(text, (float) rtext.getX() + 3, (float) (rtext.getY() + h - a));

    }

    /**
     * Checks the straight legs between consecutive control points, not the routed lines, and stops
     * at the first hit.
     */
    private boolean collision(Rectangle2D r, float zoom) {
        boolean collision = false;
        for (int i = 0; i < points.size() - 1; i++) {
            PointGEO A = points.get(i);
            PointGEO B = points.get(i + 1);
            double x1 = A.getX(zoom);
            double y1 = A.getY(zoom);
            double x2 = B.getX(zoom);
            double y2 = B.getY(zoom);
            Line2D line = new Line2D.Double(x1, y1, x2, y2);
            if (r.intersectsLine(line)) {
                collision = true;
                break;
            }
        }
        return collision;
    }

    private void regenerateLines() {
        this.lines.clear();
        for (int i = 0; i < this.points.size() - 1; i++) {
            PointGEO A = this.points.get(i);
            PointGEO B = this.points.get(i + 1);
        }
    }

    /**
     * Asks the GIS controller for the road vertex nearest P, giving the section index as the node
     * id. On any failure the stack trace is printed and P is returned unsnapped.
     */
    private PointGEO getNearestPoint(PointGEO P, int index) {

        try {
            Node node = new Node(index, P.getLatitude(), P.getLongitude());
            NodeRoute nodeRoute = ((ControllerGIS) Shared.model.getController("gis")).getVertex(P.getLatitude(), P.getLongitude());
            nodeRoute.setId(index);
            P = new PointGEO(nodeRoute.getLat(), nodeRoute.getLon());
            P.setlNodes(nodeRoute.getlNodes());
            P.setNearestVertex(nodeRoute.getNearestVertex());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return P;
    }

    /**
     * Same routing as getRoute, but an exception is dropped without printing and an empty list is
     * returned.
     */
    private List<LineGEO> getRoute_v2(List<PointGEO> points) {
        System.out.println("IN ::  getRoute_v2()");
        System.out.println("" + points.size());
        if (points.size() > 1) {
            try {
                PointGEOList pgl = new PointGEOList();
                LineGEOList lgl = new LineGEOList();
                pgl.lPoints = points;
                lgl = ((ControllerGIS) Shared.model.getController("gis")).generateRoute(pgl);
                List<LineGEO> lines = lgl.lLines;
                return sortRoadLines(lines);
            } catch (Exception e) {
            }
        }
        return new ArrayList<>();
    }

    /**
     * Appends the generated lines to the current lines instead of replacing them; fewer than two
     * points, or a failure, leave lines unchanged.
     */
    public void getRoute_v2_(List<PointGEO> points) {
        System.out.println("IN ::  getRoute_v2()");
        System.out.println("" + points.size());
        if (points.size() > 1) {
            try {
                PointGEOList pgl = new PointGEOList();
                LineGEOList lgl = new LineGEOList();
                pgl.lPoints = points;
                lgl = ((ControllerGIS) Shared.model.getController("gis")).generateRoute(pgl);
                List<LineGEO> lines = lgl.lLines;
                this.lines.addAll(sortRoadLines(lines));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fewer than two points, or a failed controller call (printed), give an empty list.
     */
    private List<LineGEO> getRoute(List<PointGEO> points) {
        System.out.println("IN ::  getRoute()");
        if (points.size() > 1) {
            try {
                PointGEOList pgl = new PointGEOList();
                LineGEOList lgl = new LineGEOList();
                // The PointGEOList holds the live points list itself, not a copy.
                pgl.lPoints = points;
                lgl = ((ControllerGIS) Shared.model.getController("gis")).generateRoute(pgl);
                List<LineGEO> lines = lgl.lLines;
                return sortRoadLines(lines);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Compares each line's end with the next line's start, but returns the same list in the same
     * order.
     */
    public List<LineGEO> sortRoadLines(List<LineGEO> lines) {
        int nodosOk = 0;
        int nodosKo = 0;
        for (int i = 0; i < lines.size() - 1; i++) {
            LineGEO currentLine = lines.get(i);
            LineGEO nextLine = lines.get(i + 1);
            if (currentLine.getPointB().getLatitude() == nextLine.getPointA().getLatitude() && currentLine.getPointB().getLongitude() == nextLine.getPointA().getLongitude()) {
                nodosOk++;
            } else {
                nodosKo++;
            }
        }
        return lines;
    }

    public int getSectionRGB() {
        return sectionRGB;
    }

    public void setSectionRGB(int sectionRGB) {
        this.sectionRGB = sectionRGB;
    }

    public float getSectionLineWidth() {
        return sectionLineWidth;
    }

    public void setSectionLineWidth(float sectionLineWidth) {
        this.sectionLineWidth = sectionLineWidth;
    }

    public boolean isDrawSectionLine() {
        return drawSectionLine;
    }

    public void setDrawSectionLine(boolean drawSectionLine) {
        this.drawSectionLine = drawSectionLine;
    }

    public boolean isSimplifySection() {
        return sectionSimplify;
    }

    /**
     * true makes paint use pintarCustom thinning, and false draws the full section.
     */
    public void setSimplifySection(boolean simplifySection) {
        this.sectionSimplify = simplifySection;
    }

    public List<PointGEO> getNewSelectedPoints() {
        return newSelectedPoints;
    }

    /**
     * This is the only way to empty newSelectedPoints; once it is emptied, the next addPoint_v2_
     * again puts the preceding section point at the front.
     */
    public void setNewSelectedPoints(List<PointGEO> newSelectedPoints) {
        this.newSelectedPoints = newSelectedPoints;
    }

    public PointGEO getLastPointAdded() {
        return lastPointAdded;
    }

    public void setLastPointAdded(PointGEO lastPointAdded) {
        this.lastPointAdded = lastPointAdded;
    }

}
