/*
 * Draws the programmed colour timeline of one RTZ32 program. The constructor builds an
 * RTZ32_Distribution_Group for each used group, and paintComponent scales each segment's start and
 * end seconds to the panel width. The static helpers also serve other callers: getColor maps a
 * colour code to a drawing colour, getProgrammedColor finds a group's colour at a given second,
 * and drawCenteredString places the scale labels. The group list and cycle are fixed at
 * construction; only the cursor second changes afterwards.
 */
package art.client.GUI.components.devices.window.colors.rtz.configuration.components;

import art.library.gui.FlatGUI;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Group;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program_Group;
import art.library.model.devices.colors.controller.RTZ32.configuration.constants.RTZ32_Constants_Colors;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution_Group;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution_Group_Segment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The distribution of one program: a bar per used group over the cycle, coloured by the group's
 * programmed colours, with a time scale below. An optional cursor marks the current second.
 */
public class Diagram_Distribution extends JPanel {

	/**
	 * Pixel layout: the left margin leaves room for the "G" label drawn at x 8, and each group
	 * takes one row of ROW pixels.
	 */
	private static final int LEFT = 60;
	private static final int RIGHT = 20;
	private static final int TOP = 10;
	private static final int ROW = 26;

	private final RTZ32_Configuration configuration;
	private final int programNumber;
	/**
	 * Filled once in the constructor, in the order of configuration.groups.
	 */
	private final List<RTZ32_Distribution_Group> lgroups = new ArrayList<>();
	/**
	 * Stays 0 when the program is missing, which makes paintComponent draw only a dash.
	 */
	private int cycle = 0;
	/**
	 * -1 hides the cursor until setCurrentSecond gives a non-negative second.
	 */
	private int currentSecond = -1;

	public Diagram_Distribution(RTZ32_Configuration configuration, int programNumber) {
		this.configuration = configuration;
		this.programNumber = programNumber;
		RTZ32_Configuration_Program program = configuration.getProgram(programNumber);
		if (program != null) {
			cycle = program.cycle;
			for (RTZ32_Configuration_Group group : configuration.groups) {
				// Null slots and unused group types get no row.
				if (group == null || group.type == RTZ32_Configuration_Group.TYPE_UNUSED) {
					continue;
				}
				RTZ32_Configuration_Program_Group programGroup = program.getGroup(group.number);
				lgroups.add(new RTZ32_Distribution_Group(configuration, program, group, programGroup, null));
			}
		}
		setBackground(FlatGUI.lookDesign.getColor("panel.color.background"));
		// Height is the top margin, plus one row per group (one row even with no groups), plus 40
		// for the scale; for example, 3 groups give 10 + 78 + 40 = 128 pixels.
		setPreferredSize(new Dimension(400, TOP + ROW * Math.max(1, lgroups.size()) + 40));
	}

	public int getProgramNumber() {
		return programNumber;
	}

	public RTZ32_Configuration getConfiguration() {
		return configuration;
	}

	/** Marks a second of the cycle (a negative value hides the cursor). */
	public void setCurrentSecond(int second) {
		this.currentSecond = second;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Font font = FlatGUI.lookDesign.getFont("label.font");
		g2.setFont(font.deriveFont(11f));
		// Without a positive cycle there is nothing to scale, and the return also keeps the
		// divisions below from dividing by zero.
		if (cycle <= 0) {
			g2.setColor(Color.gray);
			g2.drawString("-", LEFT, TOP + 15);
			return;
		}
		// At least 1 pixel, so a panel narrower than its margins still gets a positive scale.
		double width = Math.max(1, getWidth() - LEFT - RIGHT);
		// Pixels per second. For example, a 400-pixel panel leaves 320 pixels, so an 80-second
		// cycle gives 4 pixels per second, and a segment from 10 to 30 spans x 100 to 180.
		double dx = width / cycle;
		int y = TOP;
		for (RTZ32_Distribution_Group group : lgroups) {
			g2.setColor(Color.black);
			g2.drawString("G" + group.group, 8, y + 17);
			for (RTZ32_Distribution_Group_Segment segment : group.segments) {
				g2.setColor(getColor(segment.color));
				// Each bar starts 5 pixels below its row top and is ROW − 10 = 16 pixels tall,
				// leaving a gap between rows.
				g2.fill(new Rectangle2D.Double(LEFT + segment.startTime * dx, y + 5, (segment.endTime - segment.startTime) * dx, ROW - 10));
			}
			g2.setColor(Color.darkGray);
			g2.draw(new Rectangle2D.Double(LEFT, y + 5, width, ROW - 10));
			y += ROW;
		}
		// Time scale, one mark every 10 seconds
		g2.setColor(Color.black);
		g2.draw(new Line2D.Double(LEFT, y + 4, LEFT + width, y + 4));
		// The last mark falls on the largest multiple of 10 not above the cycle; a 75-second cycle
		// gets marks 0 to 70 and none at 75.
		for (int s = 0; s <= cycle; s += 10) {
			double x = LEFT + s * dx;
			g2.draw(new Line2D.Double(x, y + 2, x, y + 8));
			drawCenteredString(g2, "" + s, x, y + 10);
		}
		if (currentSecond >= 0) {
			// The modulo wraps seconds past the cycle, so second 95 in an 80-second cycle draws at
			// 15; the cycle is positive here thanks to the early return.
			double x = LEFT + (currentSecond % cycle) * dx;
			g2.setColor(Color.blue);
			g2.setStroke(new BasicStroke(1.5f));
			g2.draw(new Line2D.Double(x, TOP, x, y + 4));
		}
	}

	/** The colour code of a group (RTZ32_Constants_Colors) as drawn. */
	public static Color getColor(int code) {
		// Codes not listed, OFF among them, fall through to light grey.
		switch (code) {
		case RTZ32_Constants_Colors.GREEN:
			return new Color(0, 170, 0);
		case RTZ32_Constants_Colors.GREEN_FLASHING:
		case RTZ32_Constants_Colors.GREEN_FLASHING_FAST:
			return new Color(120, 220, 120);
		case RTZ32_Constants_Colors.AMBER:
			return new Color(255, 180, 0);
		case RTZ32_Constants_Colors.RED:
			return new Color(220, 0, 0);
		case RTZ32_Constants_Colors.TROLLEY_GO:
			return new Color(0, 120, 220);
		case RTZ32_Constants_Colors.TROLLEY_GO_FLASHING_SLOW:
		case RTZ32_Constants_Colors.TROLLEY_GO_FLASHING_FAST:
			return new Color(120, 180, 240);
		default:
			return Color.lightGray;
		}
	}

	/** The programmed colour of a group at a second of the cycle (OFF when it has none). */
	public static int getProgrammedColor(RTZ32_Configuration configuration, int programNumber, int groupNumber, int second) {
		try {
			RTZ32_Configuration_Program program = configuration.getProgram(programNumber);
			// Builds the distribution anew on every call; a null program throws here and ends in
			// the catch, which returns OFF.
			RTZ32_Distribution_Group group = new RTZ32_Distribution_Group(configuration, program, configuration.getGroup(groupNumber),
					program.getGroup(groupNumber), null);
			// floorMod keeps negative seconds in range, so −5 in an 80-second cycle becomes 75;
			// with no cycle, every second is taken as 0.
			int s = program.cycle > 0 ? Math.floorMod(second, program.cycle) : 0;
			for (RTZ32_Distribution_Group_Segment segment : group.segments) {
				// Ranges are half-open, so a second equal to one segment's end belongs to the next
				// segment.
				if (s >= segment.startTime && s < segment.endTime) {
					return segment.color;
				}
			}
		} catch (Exception e) {
		}
		return RTZ32_Constants_Colors.OFF;
	}

	/** Draws a text centred on x with its top at y. */
	public static void drawCenteredString(Graphics2D g2, String text, double x, double y) {
		int width = g2.getFontMetrics().stringWidth(text);
		// Adding the ascent to y puts the text's top, not its baseline, at y; dividing by 2.0
		// keeps the half width exact.
		g2.drawString(text, (float) (x - width / 2.0), (float) (y + g2.getFontMetrics().getAscent()));
	}
}
