// Stand-in for the maker's library (art.library.utils): image conversion helpers.
package art.library.utils.common;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImageUtils {

	/** Decodes image file bytes (PNG, GIF, JPEG, BMP); null when they are not an image. */
	public static BufferedImage toBufferedImage(byte[] data) throws IOException {
		return data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
	}

	/** Decodes Base64 image file bytes. */
	public static BufferedImage toBufferedImage(String base64) throws IOException {
		return base64 == null ? null : toBufferedImage(Base64.getDecoder().decode(base64));
	}

	public static BufferedImage toBufferedImage(Image image) {
		if (image == null || image instanceof BufferedImage) {
			return (BufferedImage) image;
		}
		image = new ImageIcon(image).getImage();
		BufferedImage result = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = result.createGraphics();
		g2.drawImage(image, 0, 0, null);
		g2.dispose();
		return result;
	}
}
