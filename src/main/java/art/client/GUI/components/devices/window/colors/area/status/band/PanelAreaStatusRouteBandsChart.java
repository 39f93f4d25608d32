/*
 * Draws a time-space diagram for one coordinated route: junctions are spaced along x by their
 * summed distances, two cycles of time run up the y axis, each junction gets a red bar overdrawn
 * in green where its greens fall, and shaded direct and reverse bands lie beneath. reload swaps
 * the route and repaints. paint recomputes both scales from the current panel size on every call.
 * A null route or a non-positive cycle draws nothing beyond the base panel, and an exception
 * during drawing silently skips the rest.
 */
package art.client.GUI.components.devices.window.colors.area.status.band;

import art.library.gui.flat.FlatPanel;
import art.library.model.devices.colors.area.status.AreaStatusGreenGroups;
import art.library.model.devices.colors.area.status.AreaStatusRoute;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Time-space diagram of a coordinated route: the junctions along the route (horizontal axis, at
 * their distances), two cycles of time (vertical axis), the greens of each junction and the
 * direct and reverse green bands.
 */
public class PanelAreaStatusRouteBandsChart extends FlatPanel {

	private AreaStatusRoute route = null;
	/**
	 * Pixel inset on every side; the plot area is the panel size minus twice this value.
	 */
	private static final int MARGIN = 40;

	public PanelAreaStatusRouteBandsChart(AreaStatusRoute route) {
		this.route = route;
	}

	public void reload(AreaStatusRoute route) {
		this.route = route;
		repaint();
	}

	/** Junctions in the order their greens come. */
	private List<String> getJunctions() {
		// Keeps the order of first appearance in lgreens and skips null junctions and repeats;
		// greens for A, B, A, C give A, B, C.
		List<String> result = new ArrayList<String>();
		for (AreaStatusGreenGroups green : route.lgreens) {
			if (green.junction != null && !result.contains(green.junction)) result.add(green.junction);
		}
		return result;
	}

	/** Distance of junction i from the first one, metres. */
	private double getPosition(int i) {
		double position = 0;
		// Sums the first i entries, so entry j is the gap between junction j and junction j+1;
		// with gaps 200 and 300, junction 2 sits at 500. The loop stops early if the list holds
		// fewer gaps than junctions.
		for (int j = 0; j < i && j < route.ldirectDistance.size(); j++) position += route.ldirectDistance.get(j);
		return position;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// This guard also keeps the time scale below from dividing by zero.
		if (route == null || route.cycle <= 0) return;
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		try {
			List<String> ljunction = getJunctions();
			// At least 1, so a zero-length route cannot make the horizontal scale divide by zero.
			double length = Math.max(1, route.getDirectDistance());
			double w = getWidth() - 2 * MARGIN;
			double h = getHeight() - 2 * MARGIN;
			// Two cycles are shown so that greens and bands crossing a cycle boundary stay
			// visible; a 90 s cycle over 360 px of height gives 2 px per second.
			double time = 2.0 * route.cycle;
			double sx = w / length;
			double sy = h / time;
			g2.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));

			// bands first, under the greens
			if (!ljunction.isEmpty()) {
				// The direct band starts at the first junction's green and the reverse band at the
				// last junction's; getGreen returns the first green entry found for that junction.
				AreaStatusGreenGroups first = getGreen(ljunction.get(0));
				AreaStatusGreenGroups last = getGreen(ljunction.get(ljunction.size() - 1));
				if (first != null && route.directDirectionSpeed > 0 && route.directBandWidth > 0) {
					// Runs from distance 0 at startGreen to the full length, arriving length /
					// speed seconds later; 600 m at 10 m/s ends 60 s after the start. The colours
					// are translucent so the greens drawn afterwards stay readable.
					paintBand(g2, 0, first.startGreen, length, first.startGreen + length / route.directDirectionSpeed, route.directBandWidth, sx, sy, time, new Color(0, 160, 0, 60));
				}
				if (last != null && route.reverseDirectionSpeed > 0 && route.reverseBandWidth > 0) {
					// Mirrors the direct band from the far end back to 0, with the travel time
					// taken from the reverse speed.
					paintBand(g2, length, last.startGreen, 0, last.startGreen + length / route.reverseDirectionSpeed, route.reverseBandWidth, sx, sy, time, new Color(0, 0, 200, 50));
				}
			}

			for (int i = 0; i < ljunction.size(); i++) {
				// Distance maps to x as margin plus metres times sx; time maps upward as MARGIN +
				// h - t * sy, so t = 0 is at the bottom.
				double x = MARGIN + getPosition(i) * sx;
				// red for the whole time, green where the junction's group is green
				g2.setStroke(new BasicStroke(6));
				g2.setColor(Color.red);
				g2.draw(new Line2D.Double(x, MARGIN, x, MARGIN + h));
				g2.setColor(new Color(0, 180, 0));
				for (AreaStatusGreenGroups green : route.lgreens) {
					if (!ljunction.get(i).equals(green.junction)) continue;
					// Starting one cycle before the first occurrence draws a green that began in
					// the previous cycle and wraps past t = 0; with cycle 90, start 80 and
					// duration 30, t runs -10, 80, 170 and draws 0–20, 80–110 and 170–180.
					for (double t = green.startGreen % route.cycle - route.cycle; t < time; t += route.cycle) {
						// Each segment is clamped to the visible 0..time window, and the t2 > t1
						// test skips segments that lie wholly outside it.
						double t1 = Math.max(0, t);
						double t2 = Math.min(time, t + green.durationGreen);
						if (t2 > t1) g2.draw(new Line2D.Double(x, MARGIN + h - t1 * sy, x, MARGIN + h - t2 * sy));
					}
				}
				g2.setStroke(new BasicStroke(1));
				g2.setColor(getForeground());
				g2.drawString(ljunction.get(i), (int) x - 10, (int) (MARGIN + h + 16));
			}
			// time axis
			g2.setColor(Color.gray);
			// Tick spacing is a quarter cycle but never under 5 s; a 120 s cycle gives ticks at 0,
			// 30, … 240.
			for (int t = 0; t <= time; t += Math.max(5, route.cycle / 4)) {
				double y = MARGIN + h - t * sy;
				g2.draw(new Line2D.Double(MARGIN - 4, y, MARGIN + w, y));
				g2.drawString("" + t, 4, (int) y + 4);
			}
		} catch (Exception exception) {
		}
	}

	private AreaStatusGreenGroups getGreen(String junction) {
		for (AreaStatusGreenGroups green : route.lgreens) {
			if (junction.equals(green.junction)) return green;
		}
		return null;
	}

	/** A band from (x1, t1) to (x2, t2) of the given width in seconds, repeated every cycle. */
	private void paintBand(Graphics2D g2, double x1, double t1, double x2, double t2, double width, double sx, double sy, double time, Color color) {
		// Uses the same plot height as paint. The clip keeps the repeated copies inside the plot
		// area, and the caller's clip is restored at the end.
		double h = getHeight() - 2 * MARGIN;
		g2.setColor(color);
		java.awt.Shape clip = g2.getClip();
		g2.clipRect(MARGIN, MARGIN, getWidth() - 2 * MARGIN, (int) h);
		// Copies shifted from -2 to +2 cycles cover the two-cycle window whatever cycle the start
		// falls in; the clip trims the excess.
		for (double k = -2; k <= 2; k++) {
			double shift = k * route.cycle;
			Path2D.Double band = new Path2D.Double();
			// The band is a parallelogram whose bottom edge runs from (x1, t1) to (x2, t2) and
			// whose top edge is the same line raised by width seconds.
			band.moveTo(MARGIN + x1 * sx, MARGIN + h - (t1 + shift) * sy);
			band.lineTo(MARGIN + x2 * sx, MARGIN + h - (t2 + shift) * sy);
			band.lineTo(MARGIN + x2 * sx, MARGIN + h - (t2 + shift + width) * sy);
			band.lineTo(MARGIN + x1 * sx, MARGIN + h - (t1 + shift + width) * sy);
			band.closePath();
			g2.fill(band);
		}
		g2.setClip(clip);
	}
}
