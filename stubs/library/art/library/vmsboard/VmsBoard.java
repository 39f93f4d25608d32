// Stand-in for the maker's library (art.library.vmsboard): draws board documents as the VMS panels show them.
package art.library.vmsboard;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

public class VmsBoard {

	private static Font font = new Font(Font.MONOSPACED, Font.BOLD, 8);

	/** Sets up the board font (a plain monospaced one). */
	public static void initialise() {
		font = new Font(Font.MONOSPACED, Font.BOLD, 8);
	}

	/** Draws the document at its LED size, then scales it to width x height. */
	public static BufferedImage render(BoardDocument document, int width, int height, boolean realistic) {
		int w = Math.max(1, document.width);
		int h = Math.max(1, document.height);
		BufferedImage leds = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = leds.createGraphics();
		g2.setColor(new Color(document.background));
		g2.fillRect(0, 0, w, h);
		int left = 0;
		if (document.pictogram != null) {
			try {
				BufferedImage picture = ImageIO.read(new ByteArrayInputStream(document.pictogram));
				if (picture != null) {
					int side = h;
					g2.drawImage(picture, 0, 0, side, side, null);
					left = side + 1;
				}
			} catch (IOException e) {
				// an unreadable pictogram is left out
			}
		}
		String[] lines = document.lines == null ? new String[0] : document.lines;
		if (lines.length > 0) {
			float size = Math.max(5f, (float) h / lines.length);
			g2.setFont(font.deriveFont(size));
			g2.setColor(new Color(document.foreground));
			FontMetrics metrics = g2.getFontMetrics();
			int lineHeight = h / lines.length;
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i] == null ? "" : lines[i];
				int x = left + Math.max(0, (w - left - metrics.stringWidth(line)) / 2);
				int y = i * lineHeight + (lineHeight + metrics.getAscent() - metrics.getDescent()) / 2;
				g2.drawString(line, x, y);
			}
		}
		g2.dispose();
		width = Math.max(1, width);
		height = Math.max(1, height);
		if (width == w && height == h && !realistic) {
			return leds;
		}
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D out = result.createGraphics();
		if (!realistic) {
			out.drawImage(leds, 0, 0, width, height, null);
		} else {
			out.setColor(new Color(20, 20, 20));
			out.fillRect(0, 0, width, height);
			out.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			double cw = (double) width / w;
			double ch = (double) height / h;
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int rgb = leds.getRGB(x, y) & 0xFFFFFF;
					out.setColor(rgb == (document.background & 0xFFFFFF) ? new Color(45, 45, 45) : new Color(rgb));
					out.fillOval((int) (x * cw), (int) (y * ch), Math.max(1, (int) (cw * 0.8)), Math.max(1, (int) (ch * 0.8)));
				}
			}
		}
		out.dispose();
		return result;
	}
}
