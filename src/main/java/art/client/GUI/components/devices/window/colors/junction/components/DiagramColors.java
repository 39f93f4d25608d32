package art.client.GUI.components.devices.window.colors.junction.components;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Paints the colour code of a signal group (the codes of the phase tables and of the realtime
 * groups) as a swatch: one colour, or two halves for the combined codes.
 */
public class DiagramColors {

	/**
	 * Code to colours, as the realtime bands read them: 0 off, 1 green, 2 amber, 3 red, 4 flashing
	 * green, 5 flashing amber, 6..11 and 19..21 two lights, 12..16 white (tram), 17 flashing green,
	 * 18 flashing red. Any other code is magenta.
	 */
	private static Color[] getColors(int code) {
		switch (code) {
			case 0: return new Color[] { Color.lightGray };
			case 1: return new Color[] { Color.green };
			case 2: return new Color[] { Color.yellow };
			case 3: return new Color[] { Color.red };
			case 4: return new Color[] { Color.green.darker() };
			case 5: return new Color[] { Color.yellow.darker() };
			case 6: return new Color[] { Color.green, Color.yellow };
			case 7: return new Color[] { Color.green, Color.red };
			case 8: return new Color[] { Color.red, Color.yellow };
			case 9: return new Color[] { Color.green, Color.yellow.darker() };
			case 10: return new Color[] { Color.green.darker(), Color.yellow.darker() };
			case 11: return new Color[] { Color.red, Color.yellow.darker() };
			case 12: case 13: case 14: case 15: case 16: return new Color[] { Color.white };
			case 17: return new Color[] { Color.green.darker() };
			case 18: return new Color[] { Color.red.darker() };
			case 19: return new Color[] { Color.yellow, Color.red };
			case 20: return new Color[] { Color.red.darker(), Color.yellow.darker() };
			case 21: return new Color[] { Color.yellow, Color.red.darker() };
			default: return new Color[] { Color.magenta };
		}
	}

	public static void paint(Graphics2D g2, double x, double y, double w, double h, int code) {
		Color[] colors = getColors(code);
		if (colors.length == 1) {
			g2.setColor(colors[0]);
			g2.fill(new Rectangle2D.Double(x, y, w, h));
		} else {
			g2.setColor(colors[0]);
			g2.fill(new Rectangle2D.Double(x, y, w, h / 2));
			g2.setColor(colors[1]);
			g2.fill(new Rectangle2D.Double(x, y + h / 2, w, h - h / 2));
		}
	}
}
