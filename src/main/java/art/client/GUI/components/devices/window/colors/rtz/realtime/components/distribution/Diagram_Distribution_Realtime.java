package art.client.GUI.components.devices.window.colors.rtz.realtime.components.distribution;

import art.library.gui.FlatGUI;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * The realtime distribution of a controller over its current cycle: from top to bottom the groups,
 * the phases, the saturations and the ACR impulses of the realtime data, with the cycle and
 * synchronism references across. The rows are painted by Diagram_Distribution_Realtime_Content.
 */
public class Diagram_Distribution_Realtime extends JPanel {

	private static final int TOP = 100;
	private static final int BAND = 70;

	private final RTZ32_Controller controller;
	private final Diagram_Distribution_Realtime_Content content;

	public Diagram_Distribution_Realtime(RTZ32_Controller controller) {
		this.controller = controller;
		this.content = new Diagram_Distribution_Realtime_Content(controller, getCycle()) {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintContent((Graphics2D) g.create());
			}
		};
		content.setBackground(FlatGUI.lookDesign.getColor("panel.color.background"));
		setLayout(new BorderLayout());
		add(content, BorderLayout.CENTER);
	}

	/** Takes the latest realtime data of the controller and repaints. */
	public void update() {
		content.setDuration(getCycle());
		content.updateCycle();
		content.repaint();
	}

	/** The cycle of the plan the controller runs (120 s when it cannot be read). */
	private int getCycle() {
		try {
			RTZ32_Configuration_Program program = controller.getDeviceConfiguration().rtz32.getProgram(controller.getDeviceStatus().rtz32.plan.number);
			if (program != null && program.cycle > 0) {
				return program.cycle;
			}
		} catch (Exception e) {
		}
		return 120;
	}

	private void paintContent(Graphics2D g2) {
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int h = content.getHeight();
		int hGroups = Math.max(40, h - TOP - 3 * BAND - 20);
		g2.translate(0, TOP);
		content.paintGroups(g2, hGroups);
		content.paintCycleReference(g2, h);
		content.paintSyncReference(g2, h);
		content.paintSyncDReference(g2, h);
		g2.translate(0, hGroups);
		content.paintPhases(g2, 40);
		g2.translate(0, BAND);
		content.paintSaturation(g2, 40);
		g2.translate(0, BAND);
		content.paintACR(g2, 40);
		g2.dispose();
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
}
