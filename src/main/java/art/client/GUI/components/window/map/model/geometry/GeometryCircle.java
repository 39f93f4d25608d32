/*
 * Keeps an editable circle on the map as two geographic points, the centre at index 0 and a rim
 * point at index 1, mirrored into a CircleGEO for drawing. Clicks feed addPoint, the hit tests
 * decide which point the mouse grabs or hovers, moveSelected drags it, and paint draws the circle,
 * both handles and a radius label. Hit tests and label placement work in projected pixels from
 * Shared.mercator at the given zoom, so pick distances are in pixels.
 */
package art.client.GUI.components.window.map.model.geometry;

import art.client.models.Shared;
import art.library.osm.geom.CircleGEO;
import art.library.osm.geom.PointGEO;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GeometryCircle {

	/**
	 * Holds zero, one or two points, since addPoint never grows it past two; index 0 is always the
	 * centre.
	 */
	private List<PointGEO> points = new ArrayList<PointGEO>();

	/**
	 * Created on the first added point and left in place by clear(); after a clear, paint relies
	 * on the empty points list to draw nothing.
	 */
	private CircleGEO circleGEO = null;

	/**
	 * Index of the point moveSelected changes; -1 means none, and paint colours this point red.
	 */
	private int selectedPointIndex = -1;

	/**
	 * Index of the point under the mouse from currentCursorPosition; paint colours it green, ahead
	 * of the selection colour.
	 */
	private int cursorPointIndex = -1;

	/**
	 * Whole metres with grouping, e.g. 850.4 gives "850"; separators follow the default locale.
	 */
	private static DecimalFormat format1 = new DecimalFormat("###,###,###");

	/**
	 * Kilometres with two decimals, used from 1000 m upward, e.g. 2500 m divided by 1000 gives
	 * "2.50".
	 */
	private static DecimalFormat format2 = new DecimalFormat("###,###,###.00");

	public void clear() {
		points.clear();
		selectedPointIndex = -1;
		cursorPointIndex = -1;
	}

	public void addPoint(PointGEO point) {


		// The first point is both centre and initial rim point, so the radius is zero until a
		// second point arrives.
		if (points.isEmpty()) {
			points.add(point);
			selectedPointIndex = 0;

			circleGEO = new CircleGEO(point, point);

		} else if (points.size() == 1) {
			// The new rim point becomes selected, so an immediate drag adjusts the radius.
			points.add(point);
			selectedPointIndex = 1;

			circleGEO.setPointRadius(point);
		} else if (points.size() == 2) {
			// Replace the radius point, keeping the centre
			points.remove(1);

			points.add(point);
			selectedPointIndex = 1;

			circleGEO.setPointRadius(point);	
		}
	}

	public void removeSelectedPoint() {
		clear();
	}

	public boolean isPointSelected(PointGEO point, double distance, float zoom) {
		double x1 = Shared.mercator.longitudeToX(point.getLongitude(), zoom);
		double y1 = Shared.mercator.latitudeToY(point.getLatitude(), zoom);

		for (int i = 0; i < points.size(); i++) {

			PointGEO other = points.get(i);

			double x2 = Shared.mercator.longitudeToX(other.getLongitude(), zoom);
			double y2 = Shared.mercator.latitudeToY(other.getLatitude(), zoom);
			double d = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
			if (d <= distance) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same pixel test as isPointSelected, but the first hit becomes the selection, so the centre
	 * wins when both handles overlap.
	 */
	public boolean setPointSelected(PointGEO point, double distance, float zoom) {
		double x1 = Shared.mercator.longitudeToX(point.getLongitude(), zoom);
		double y1 = Shared.mercator.latitudeToY(point.getLatitude(), zoom);

		for (int i = 0; i < points.size(); i++) {

			PointGEO other = points.get(i);

			double x2 = Shared.mercator.longitudeToX(other.getLongitude(), zoom);
			double y2 = Shared.mercator.latitudeToY(other.getLatitude(), zoom);
			double d = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));

			if (d <= distance) {
				selectedPointIndex = i;
				return true;
			}
		}
		return false;
	}

	public void moveSelected(PointGEO position, float zoom) {


		try {
			// With only the centre placed, points.get(1) throws before anything moves, and the
			// catch leaves the circle unchanged.
			if (selectedPointIndex == 0) {
				// Moving the centre drags the radius point along with it
				PointGEO first = points.get(0);
				PointGEO second = points.get(1);
				// The shift is in degrees, e.g. centre (10, 20) moved to (11, 22) gives dy 1 and
				// dx 2, so a rim at (10, 21) goes to (11, 23); setLocation takes latitude first.
				double dx = position.getLongitude() - first.getLongitude();
				double dy = position.getLatitude() - first.getLatitude();
				first.setLocation(position);
				second.setLocation(second.getLatitude() + dy, second.getLongitude()
						+ dx);
			} else {
				PointGEO selected = points.get(selectedPointIndex);
				selected.setLocation(position);
			}

		}catch (Exception e){	
		}
	}

	public boolean currentCursorPosition(PointGEO cursor, double distance, float zoom) {
		// Reset first, so a miss clears the previous hover highlight.
		cursorPointIndex = -1;

		for (int i = 0; i < points.size(); i++) {
			PointGEO other = points.get(i);
			double x1 = Shared.mercator.longitudeToX(cursor.getLongitude(), zoom);
			double y1 = Shared.mercator.latitudeToY(cursor.getLatitude(), zoom);
			double x2 = Shared.mercator.longitudeToX(other.getLongitude(), zoom);
			double y2 = Shared.mercator.latitudeToY(other.getLatitude(), zoom);

			double d = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
			if (d <= distance) {
				cursorPointIndex = i;
				return true;
			}

		}
		return false;
	}

	public double getRadiusLength() {
		double distance = 0;

		// Sums distances between consecutive points, which for two points is the centre-to-rim
		// length; with fewer than two points it returns 0.
		for (int i = 0; i < points.size() - 1; i++) {
			PointGEO first = points.get(i);
			PointGEO second = points.get(i + 1);

			distance += Shared.mercator.getDistance(first, second);
		}

		return distance;
	}
	
	public double getPerimeterRadiusLength()
	{
		// Circumference 2πr, e.g. a radius of 100 gives about 628.3.
		return getRadiusLength() * 2 * Math.PI;
	}

	public void paint(Graphics2D g2, float zoom) {
		if (circleGEO == null)
			return;

		if (points.size() == 0)
			return;

		g2.setStroke(new BasicStroke(5, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND));

		g2.setStroke(new BasicStroke(5, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND));

		g2.setColor(new Color(0, 179, 253));
		Ellipse2D ellipse = circleGEO.getCircle(zoom);

		g2.draw(ellipse);


		g2.setStroke(new BasicStroke(6.5f, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND));

		for (int i = 0; i < points.size(); i++) {
			PointGEO point = points.get(i);

			// Hover colour beats selection colour, which beats the default blue.
			if (cursorPointIndex == i) {
				g2.setColor(Color.GREEN);
			} else if (selectedPointIndex == i) {
				g2.setColor(Color.RED);
			} else {
				g2.setColor(Color.BLUE);
			}

			double x = Shared.mercator.longitudeToX(point.getLongitude(), zoom);
			double y = Shared.mercator.latitudeToY(point.getLatitude(), zoom);
			g2.setStroke(new BasicStroke(7.5f, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND));
			// A zero-length line with round caps renders as a dot 7.5 pixels wide, used as each
			// handle.
			g2.draw(new Line2D.Double(x, y, x, y));
		}

		// The label appears only once the rim exists, anchored at the centre pixel; with
		// ignoreMouse false, the bottom box is never chosen.
		if (points.size() == 2) {
			PointGEO point = points.get(0);
			paintDistance(g2, point.getX(zoom), point.getY(zoom),
					circleGEO.getRadiusMeters(), zoom, false, Color.BLACK,
					new Color(0, 179, 253));
		}

	}

	private void paintDistance(Graphics2D g2, double x, double y,
			double partialDistance, float zoom, boolean ignoreMouse,
			Color foregroundColor, Color backgroundColor) {
		String text = format1.format(partialDistance) + " m";
		if (partialDistance >= 1000) {
			text = format2.format(partialDistance / 1000) + " km";
		}

		FontMetrics metrics = g2.getFontMetrics();
		Rectangle2D r = metrics.getStringBounds(text, g2);

		double w = r.getWidth();
		double h = r.getHeight();
		// getY is the negative ascent, so height plus getY is the descent; subtracting it when
		// drawing puts the baseline back at the anchor y.
		double offset = r.getHeight() + r.getY();

		// Candidate label positions around the point, tried in order
		Rectangle2D rightBox = new Rectangle2D.Double(r.getX() + x + 10, r.getY()
				+ y, r.getWidth() + 6, r.getHeight());
		Rectangle2D leftBox = new Rectangle2D.Double(r.getX() + x - 16 - w,
				r.getY() + y, r.getWidth() + 6, r.getHeight());
		Rectangle2D topBox = new Rectangle2D.Double(r.getX() + x - w / 2, r.getY()
				+ y - h, r.getWidth() + 6, r.getHeight());
		Rectangle2D bottomBox = new Rectangle2D.Double(r.getX() + x - w / 2,
				r.getY() + y + h + 5, r.getWidth() + 6, r.getHeight());

		// Falls back to the right box when every allowed position overlaps the radius line.
		Rectangle2D rtext = rightBox;
		if (!collision(rightBox, zoom)) {
			rtext = rightBox;
		} else if (!collision(leftBox, zoom)) {
			rtext = leftBox;
		} else if (!collision(topBox, zoom)) {
			rtext = topBox;
		} else if (!collision(bottomBox, zoom) && ignoreMouse) {
			rtext = bottomBox;
		}

		g2.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND));

		g2.setColor(backgroundColor);
		g2.fill(rtext);

		g2.setColor(foregroundColor);
		g2.draw(rtext);

		g2.drawString(text, (float) rtext.getX() + 3, (float) (rtext.getY() + h - offset));
	}

	/**
	 * Tests the box against each segment between consecutive projected points, which here is only
	 * the centre-to-rim line.
	 */
	private boolean collision(Rectangle2D box, float zoom) {
		for (int i = 0; i < points.size() - 1; i++) {

			PointGEO first = points.get(i);
			PointGEO second = points.get(i + 1);

			double x1 = Shared.mercator.longitudeToX(first.getLongitude(), zoom);
			double y1 = Shared.mercator.latitudeToY(first.getLatitude(), zoom);
			double x2 = Shared.mercator.longitudeToX(second.getLongitude(), zoom);
			double y2 = Shared.mercator.latitudeToY(second.getLatitude(), zoom);

			Line2D line = new Line2D.Double(x1, y1, x2, y2);

			if (box.intersectsLine(line)) {
				return true;
			}
		}
		return false;
	}

}
