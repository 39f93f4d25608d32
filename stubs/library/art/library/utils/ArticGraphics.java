// Stand-in for the maker's library (art.library.utils): text placement helpers for Java2D painting.
package art.library.utils;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import javax.swing.SwingConstants;

public class ArticGraphics {

	/**
	 * The baseline point at which to draw text inside the box. Alignments are SwingConstants:
	 * horizontal LEFT / CENTER (0) / RIGHT, vertical TOP / CENTER (0) / BOTTOM.
	 */
	public static Point2D getStringPosition(Graphics2D g2, String text, Rectangle2D box, int horizontal, int vertical) {
		FontMetrics metrics = g2.getFontMetrics();
		double width = metrics.stringWidth(text);
		double x;
		if (horizontal == SwingConstants.LEFT || horizontal == SwingConstants.LEADING) {
			x = box.getX();
		} else if (horizontal == SwingConstants.RIGHT || horizontal == SwingConstants.TRAILING) {
			x = box.getMaxX() - width;
		} else {
			x = box.getCenterX() - width / 2.0;
		}
		double y;
		if (vertical == SwingConstants.TOP) {
			y = box.getY() + metrics.getAscent();
		} else if (vertical == SwingConstants.BOTTOM) {
			y = box.getMaxY() - metrics.getDescent();
		} else {
			y = box.getCenterY() + (metrics.getAscent() - metrics.getDescent()) / 2.0;
		}
		return new Point2D.Double(x, y);
	}
}
