// Stand-in for the maker's library (art.library.utils): finds resources on the classpath or in the working directory.
package art.library.utils.resources;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * A name such as "data/art.client/icons/24x24/reload.png" is looked up on the classpath, then
 * relative to the working directory. An image it does not hold is answered with a blank
 * (transparent) image, sized by the "WxH" folder in its path when there is one.
 */
public class Resources {

	private static final Pattern SIZE = Pattern.compile("/(\\d{1,4})x(\\d{1,4})/");

	public static URL findResource(String name) {
		if (name == null) {
			return null;
		}
		String path = name.startsWith("/") ? name.substring(1) : name;
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = loader != null ? loader.getResource(path) : null;
		if (url == null) {
			url = Resources.class.getClassLoader().getResource(path);
		}
		if (url == null) {
			File file = new File(name);
			if (file.isFile()) {
				try {
					url = file.toURI().toURL();
				} catch (MalformedURLException e) {
					url = null;
				}
			}
		}
		return url;
	}

	/** The resource's URL; for a missing one, a URL that reads as a blank PNG. */
	public static URL getResourceURL(String name) {
		URL url = findResource(name);
		if (url != null) {
			return url;
		}
		try {
			return new URL(null, "blank:" + name, new BlankHandler(name));
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/** The resource's content, or null when there is none. */
	public static InputStream getResourceStream(String name) {
		URL url = findResource(name);
		try {
			return url != null ? url.openStream() : null;
		} catch (IOException e) {
			return null;
		}
	}

	public static ImageIcon getResourceIcon(String name) {
		URL url = findResource(name);
		if (url != null) {
			ImageIcon icon = new ImageIcon(url);
			if (icon.getIconWidth() > 0) {
				return icon;
			}
		}
		return new ImageIcon(blank(name));
	}

	public static Image getResourceImage(String name) {
		return getResourceIcon(name).getImage();
	}

	public static BufferedImage blank(String name) {
		int width = 16;
		int height = 16;
		Matcher matcher = name == null ? null : SIZE.matcher(name);
		if (matcher != null && matcher.find()) {
			width = Math.max(1, Integer.parseInt(matcher.group(1)));
			height = Math.max(1, Integer.parseInt(matcher.group(2)));
		}
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}

	private static class BlankHandler extends URLStreamHandler {
		private final String name;

		BlankHandler(String name) {
			this.name = name;
		}

		@Override
		protected URLConnection openConnection(URL url) {
			return new URLConnection(url) {
				private byte[] bytes;

				@Override
				public void connect() throws IOException {
					if (bytes == null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						ImageIO.write(blank(name), "png", out);
						bytes = out.toByteArray();
					}
				}

				@Override
				public InputStream getInputStream() throws IOException {
					connect();
					return new ByteArrayInputStream(bytes);
				}

				@Override
				public String getContentType() {
					return "image/png";
				}
			};
		}
	}
}
