package art.client.GUI.components.devices.window.colors.rtz.coordination.components;

import art.client.GUI.components.devices.window.colors.rtz.coordination.RTZ32_PanelCoordination;
import art.client.models.Shared;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatPopupMenu;
import art.library.model.devices.Device;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Junction;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

/**
 * The time-distance diagram of a route: the axes and margins around the bars and bands that
 * Diagram_Coordination_Bars draws. The mouse is passed to the bars: moving shows the information
 * cursor, dragging moves a junction's offset or a reference line, the right button opens the
 * reference lines menu.
 */
public class Diagram_Coordination extends JPanel implements Scrollable {

	/** Colour of the grid lines. */
	public static Color color2 = new Color(215, 215, 215);

	private static final int LEFT = 60;
	private static final int TOP = 40;
	private static final int RIGHT = 60;
	private static final int BOTTOM = 40;

	private final RTZ32_PanelCoordination panelCoordination;
	private RTZ32_AreaInformation_Route route;
	private final Diagram_Coordination_Bars bars;
	private boolean dragged = false;

	public Diagram_Coordination(RTZ32_AreaInformation_Route route, RTZ32_PanelCoordination panelCoordination) {
		this.route = route;
		this.panelCoordination = panelCoordination;
		this.bars = new Diagram_Coordination_Bars(route, panelCoordination);
		setBackground(Color.white);
		setPreferredSize(new Dimension(900, 400));

		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				bars.mouseMoved(e.getX() - LEFT, e.getY() - TOP);
				repaint();
			}

			@Override
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					FlatPopupMenu popupMenu = new FlatPopupMenu();
					bars.fillPopupMenu(popupMenu);
					popupMenu.show(Diagram_Coordination.this, e.getX(), e.getY());
					return;
				}
				dragged = false;
				bars.mousePressed(e.getX() - LEFT, e.getY() - TOP);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (bars.mouseDragged(e.getX() - LEFT, e.getY() - TOP)) {
					dragged = true;
					bars.reload(Diagram_Coordination.this.route);
				}
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// A finished drag is one change of the route: the offsets go to the footer and the
				// history records it
				if (dragged) {
					dragged = false;
					panelCoordination.updateOffsets();
					panelCoordination.reload();
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	/** The bars drawn: their base programs are what each reload starts the junction offsets from. */
	public Diagram_Coordination_Bars getBars() {
		return bars;
	}

	public void reload(RTZ32_AreaInformation_Route route) {
		this.route = route;
		bars.reload(route);
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setFont(FlatGUI.lookDesign.getFont("label.font").deriveFont(11f));
		int w = Math.max(1, getWidth() - LEFT - RIGHT);
		int h = Math.max(1, getHeight() - TOP - BOTTOM);
		g2.translate(LEFT, TOP);
		paintAxes(g2, w, h);
		// The bars start a cycle before time zero and end after the time span: only the span shows
		Graphics2D g2Bars = (Graphics2D) g2.create();
		g2Bars.clipRect(-LEFT, 0, w + LEFT + RIGHT, h + 1);
		bars.paint(g2Bars, w, h);
		g2Bars.dispose();
		bars.paintInformation(g2, w, h);
		g2.dispose();
	}

	/** Seconds on the left every 30 s, and each junction's number and distance below. */
	private void paintAxes(Graphics2D g2, int w, int h) {
		try {
			g2.setColor(Color.darkGray);
			double dy = h / (double) route.time;
			for (int t = 0; t <= route.time; t += 30) {
				drawRightString(g2, "" + t, -30, h - t * dy - 7);
			}
			double dx = w / (double) route.getDistance();
			for (RTZ32_AreaInformation_Junction junction : route.junctions) {
				double x = junction.distancePosition * dx;
				String name = junction.identifier;
				Device device = Shared.model.modelDevices.getDevice(junction.identifier);
				if (device != null) {
					name = String.format("%1$04d", device.getDeviceInformation().number);
				}
				drawCenteredString(g2, name, x, h + 6);
				drawCenteredString(g2, junction.distancePosition + " m", x, h + 20);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The copy of the controller in the route keeps its configuration (which the editor changes)
	 * and takes the current status and realtime of the controller in the model. Rule inferred from
	 * the bars, which read the plan of the copy.
	 */
	public static void updateController(RTZ32_AreaInformation_Junction junction) {
		try {
			Device device = Shared.model.modelDevices.getDevice(junction.identifier);
			if (device instanceof RTZ32_Controller && junction.controller != null && device != junction.controller) {
				junction.controller.status = device.status;
				junction.controller.realtime = device.realtime;
			}
		} catch (Exception e) {
		}
	}

	/** Draws a text starting at x with its top at y. */
	public static void drawLeftString(Graphics2D g2, String text, double x, double y) {
		g2.drawString(text, (float) x, (float) (y + g2.getFontMetrics().getAscent()));
	}

	/** Draws a text ending at x with its top at y. */
	public static void drawRightString(Graphics2D g2, String text, double x, double y) {
		int width = g2.getFontMetrics().stringWidth(text);
		g2.drawString(text, (float) (x - width), (float) (y + g2.getFontMetrics().getAscent()));
	}

	/** Draws a text centred on x with its top at y. */
	public static void drawCenteredString(Graphics2D g2, String text, double x, double y) {
		int width = g2.getFontMetrics().stringWidth(text);
		g2.drawString(text, (float) (x - width / 2.0), (float) (y + g2.getFontMetrics().getAscent()));
	}

	// The diagram fills the height of the view and scrolls only horizontally, when the view is
	// narrower than its preferred width.

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 16;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 160;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return getParent() != null && getParent().getWidth() > getPreferredSize().width;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return true;
	}
}
