// Stand-in for the maker's library (art.library.vmsboard): what a VMS panel shows (text lines and an optional pictogram).
package art.library.vmsboard;

import java.awt.image.BufferedImage;
import java.io.Serializable;

public class BoardDocument implements Serializable {

	/** Size of the board in LEDs (pixels). */
	public int width = 96;
	public int height = 32;
	/** Text lines, top to bottom. */
	public String[] lines = new String[0];
	/** Pictogram image file bytes (PNG), drawn on the left; null for none. */
	public byte[] pictogram;
	/** Colours as 0xRRGGBB. */
	public int foreground = 0xFFC000;
	public int background = 0x000000;

	public BoardDocument() {
	}

	/** The board at its own size, one image pixel per LED. */
	public BufferedImage getBufferedImage() {
		return VmsBoard.render(this, width, height, false);
	}

	/** The board scaled to the given size; realistic draws it as round LEDs on a dark face. */
	public BufferedImage getRealisticImage(int width, int height, boolean realistic) {
		return VmsBoard.render(this, width, height, realistic);
	}

	/** The same for a panel (the device information is not needed to draw the document). */
	public BufferedImage getRealisticImage(Object deviceInformation, int width, int height, boolean realistic) {
		return getRealisticImage(width, height, realistic);
	}
}
