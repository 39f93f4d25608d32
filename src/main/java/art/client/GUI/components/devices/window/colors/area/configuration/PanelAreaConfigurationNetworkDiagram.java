/*
 * Draws the area's junctions evenly around a circle, with a line for each pair of junctions that
 * follow each other on a route. A click selects a junction or a link, depending on the mode.
 * Positions are never stored: getJunctions, getLinks and getPosition are recomputed on every paint
 * and click from the current configuration and panel size, so a reload or resize only needs a
 * repaint. Changing mode through operationJunctions or operationLinks drops any selection.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.library.gui.flat.FlatPanel;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;
import art.library.model.devices.colors.area.configuration.AreaConfigurationRoute;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Diagram of the area network: its junctions around a circle and, as links, the consecutive
 * junctions of every route. In junctions mode a click selects a junction, in links mode a link.
 */
public class PanelAreaConfigurationNetworkDiagram extends FlatPanel {

	private AreaConfigurationArea areaConfiguration = null;
	private boolean editing = false;
	private boolean modeLinks = false;
	/**
	 * Identifier of the clicked junction in junctions mode; null otherwise.
	 */
	private String selectedJunction = null;
	/**
	 * The clicked link in links mode, as the pair taken from getLinks; null otherwise.
	 */
	private String[] selectedLink = null;

	public PanelAreaConfigurationNetworkDiagram(AreaConfigurationArea areaConfiguration, boolean editing) {
		this.areaConfiguration = areaConfiguration;
		this.editing = editing;
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				select(e.getX(), e.getY());
			}
		});
	}

	public void reload(AreaConfigurationArea areaConfiguration, boolean editing) {
		this.areaConfiguration = areaConfiguration;
		this.editing = editing;
		repaint();
	}

	public void operationJunctions() {
		modeLinks = false;
		clearSelection();
	}

	public void operationLinks() {
		modeLinks = true;
		clearSelection();
	}

	public void clearSelection() {
		selectedJunction = null;
		selectedLink = null;
		repaint();
	}

	public String getSelectedJunction() {
		return selectedJunction;
	}

	private List<String> getJunctions() {
		try {
			return areaConfiguration.getJunctionsIdentifiers();
		} catch (Exception ex) {
			// Any failure, such as a missing configuration, gives an empty diagram.
			return new ArrayList<String>();
		}
	}

	/** Pairs of consecutive junctions of the routes, each pair once. */
	private List<String[]> getLinks() {
		List<String[]> result = new ArrayList<String[]>();
		try {
			for (AreaConfigurationRoute route : areaConfiguration.lroute) {
				for (int i = 1; i < route.ljunction.size(); i++) {
					String a = route.ljunction.get(i - 1).junction;
					String b = route.ljunction.get(i).junction;
					boolean exists = false;
					for (String[] link : result) {
						// Direction does not matter, so a route going B then A adds nothing if A-B
						// is already listed. Example: routes J1,J2,J3 and J3,J2 give only [J1,J2]
						// and [J2,J3].
						exists |= (link[0].equals(a) && link[1].equals(b)) || (link[0].equals(b) && link[1].equals(a));
					}
					if (!exists && a != null && b != null) result.add(new String[] { a, b });
				}
			}
		} catch (Exception ex) {
		}
		return result;
	}

	private Point2D.Double getPosition(List<String> ljunction, String junction) {
		int i = ljunction.indexOf(junction);
		if (i < 0) return null;
		// The radius leaves a 40-pixel margin and never drops below 10. Example: a 400x300 panel
		// gives r = 150 - 40 = 110. With four junctions, index 0 sits at the top point (200, 40)
		// and index 1 at (310, 150).
		double r = Math.max(10, Math.min(getWidth(), getHeight()) / 2.0 - 40);
		// Math.max(1, ...) avoids dividing by zero for an empty list, and subtracting π/2 puts the
		// first junction at the top.
		double angle = 2 * Math.PI * i / Math.max(1, ljunction.size()) - Math.PI / 2;
		return new Point2D.Double(getWidth() / 2.0 + r * Math.cos(angle), getHeight() / 2.0 + r * Math.sin(angle));
	}

	private void select(int x, int y) {
		List<String> ljunction = getJunctions();
		selectedJunction = null;
		selectedLink = null;
		if (!modeLinks) {
			for (String junction : ljunction) {
				Point2D.Double p = getPosition(ljunction, junction);
				// The hit radius of 14 is a little wider than the drawn circle of radius 10. Where
				// hit areas overlap, the last junction in the list wins.
				if (p != null && p.distance(x, y) < 14) selectedJunction = junction;
			}
		} else {
			// Only links closer than 8 pixels to the click count, and the nearest of them is kept.
			double best = 8;
			for (String[] link : getLinks()) {
				Point2D.Double p1 = getPosition(ljunction, link[0]);
				Point2D.Double p2 = getPosition(ljunction, link[1]);
				if (p1 == null || p2 == null) continue;
				double d = new Line2D.Double(p1, p2).ptSegDist(x, y);
				if (d < best) {
					best = d;
					selectedLink = link;
				}
			}
		}
		repaint();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		List<String> ljunction = getJunctions();
		for (String[] link : getLinks()) {
			Point2D.Double p1 = getPosition(ljunction, link[0]);
			Point2D.Double p2 = getPosition(ljunction, link[1]);
			if (p1 == null || p2 == null) continue;
			// Links are compared by contents because getLinks builds new arrays on every call, and
			// the stored pair comes from an earlier call.
			boolean isSelected = java.util.Arrays.equals(link, selectedLink);
			g2.setStroke(new BasicStroke(isSelected ? 4 : 2));
			g2.setColor(isSelected ? Color.orange : Color.gray);
			g2.draw(new Line2D.Double(p1, p2));
		}
		g2.setStroke(new BasicStroke(1));
		g2.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
		for (String junction : ljunction) {
			Point2D.Double p = getPosition(ljunction, junction);
			g2.setColor(junction.equals(selectedJunction) ? Color.orange : new Color(60, 120, 200));
			// Each junction is a 20-pixel disc centred on its position, with its label drawn just
			// to the right.
			g2.fill(new Ellipse2D.Double(p.x - 10, p.y - 10, 20, 20));
			g2.setColor(getForeground());
			AreaConfigurationJunction configuration = areaConfiguration.getJunction(junction);
			g2.drawString(configuration != null ? configuration.toString() : junction, (int) p.x + 12, (int) p.y + 4);
		}
	}
}
