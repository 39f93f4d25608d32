/*
 * Paints a snapshot: the background image (or a dark grey width x height rectangle), then each OSD
 * picture and then each text at its aligned position, storing each item's rectangle in bounds as
 * it is drawn. A mouse press hit-tests the rectangles from the last paint and reports the item
 * found, or null, to the parent editor. Only while editing, a drag moves that item's x and y by
 * the mouse delta and repaints. Pictures are read from disk once per file name and cached, failed
 * reads included.
 */
package art.client.GUI.components.devices.window.camera;

import art.library.gui.flat.FlatPanel;
import art.library.model.devices.cctv.camera.information.CameraInformationOSDPicture;
import art.library.model.devices.cctv.camera.information.CameraInformationOSDText;
import art.library.model.devices.cctv.camera.information.CameraInformationSnapshot;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Draws the snapshot image at its own size with the OSD texts and pictures over it. A click
 * selects the item under the mouse (the editor shows its data); while editing, dragging moves it.
 */
public class PanelCameraInformationSnapshotCanvas extends FlatPanel {

	/** Size of the snapshot image (640x480 until an image arrives): the size of a saved PNG. */
	public int width = 640;
	public int height = 480;

	private CameraInformationSnapshot cameraInformationSnapshot = null;
	private final PanelCameraInformationSnapshot parent;
	private BufferedImage image = null;
	private boolean editing = false;
	/**
	 * The item under the last press, used as the key into bounds and compared by identity.
	 */
	private Object selected = null;
	private Point dragStart = null;
	/**
	 * Keeps paint order, pictures before texts, which itemAt relies on to pick the topmost item.
	 */
	private final Map<Object, Rectangle> bounds = new LinkedHashMap<>();
	/**
	 * Stores null for files that failed to load, so a missing file is not read again on every
	 * repaint.
	 */
	private final Map<String, Image> pictures = new HashMap<>();

	public PanelCameraInformationSnapshotCanvas(CameraInformationSnapshot cameraInformationSnapshot, PanelCameraInformationSnapshot parent) {
		this.cameraInformationSnapshot = cameraInformationSnapshot;
		this.parent = parent;
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A press on empty space selects null, which also clears the parent's selection.
				selected = itemAt(e.getPoint());
				dragStart = e.getPoint();
				parent.selection(selected);
				repaint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (!editing || selected == null || dragStart == null) {
					return;
				}
				// Example: dragging from (100,50) to (110,45) adds dx=10 and dy=-5. dragStart then
				// moves to the current point, so the next event adds only the new movement.
				int dx = e.getX() - dragStart.x;
				int dy = e.getY() - dragStart.y;
				dragStart = e.getPoint();
				if (selected instanceof CameraInformationOSDText) {
					((CameraInformationOSDText) selected).x += dx;
					((CameraInformationOSDText) selected).y += dy;
				} else if (selected instanceof CameraInformationOSDPicture) {
					((CameraInformationOSDPicture) selected).x += dx;
					((CameraInformationOSDPicture) selected).y += dy;
				}
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				dragStart = null;
				// Told again on release so the parent's data view can show the moved coordinates.
				if (selected != null) {
					parent.selection(selected);
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	public void timer() {
		repaint();
	}

	public void edit(boolean value) {
		editing = value;
	}

	public void reload(CameraInformationSnapshot cameraInformationSnapshot) {
		this.cameraInformationSnapshot = cameraInformationSnapshot;
		// The selection is cleared because it belonged to the previous snapshot.
		selected = null;
		repaint();
	}

	public void setImage(BufferedImage image) {
		this.image = image;
		// A null image keeps the previous size, which the dark grey placeholder then uses.
		if (image != null) {
			width = image.getWidth();
			height = image.getHeight();
		}
		repaint();
	}

	/** Removes the selection mark (before the canvas is painted into a file). */
	public void deselect() {
		selected = null;
		repaint();
	}

	private Object itemAt(Point point) {
		Object found = null;
		// Later entries overwrite found, so where rectangles overlap the last one drawn wins;
		// texts, drawn after pictures, beat a picture underneath.
		for (Map.Entry<Object, Rectangle> entry : bounds.entrySet()) {
			if (entry.getValue().contains(point)) {
				found = entry.getKey();
			}
		}
		return found;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			if (image != null) {
				g2.drawImage(image, 0, 0, null);
			} else {
				g2.setColor(Color.DARK_GRAY);
				g2.fillRect(0, 0, width, height);
			}
			// Cleared on every paint, so itemAt sees only items from the latest paint. With no OSD
			// it stays empty, and clicks select nothing.
			bounds.clear();
			if (cameraInformationSnapshot == null || cameraInformationSnapshot.OSD == null) {
				return;
			}
			for (CameraInformationOSDPicture picture : cameraInformationSnapshot.OSD.lPicture) {
				Image img = picture(picture.fileName);
				if (img == null) {
					continue;
				}
				int w = img.getWidth(null);
				int h = img.getHeight(null);
				Rectangle r = new Rectangle(align(picture.x, w, picture.horizontalAlingment), align(picture.y, h, picture.verticalAlingment), w, h);
				Graphics2D gp = (Graphics2D) g2.create();
				// Opacity is clamped to 0..100 and divided by 100 (150 gives 1.0, 40 gives 0.4). A
				// separate Graphics copy keeps this composite away from the texts.
				gp.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0, Math.min(100, picture.opacity)) / 100f));
				gp.drawImage(img, r.x, r.y, null);
				gp.dispose();
				bounds.put(picture, r);
			}
			for (CameraInformationOSDText text : cameraInformationSnapshot.OSD.lText) {
				// A null font name falls back to Dialog, and a size of 0 or less falls back to 12.
				g2.setFont(new Font(text.fontName == null ? "Dialog" : text.fontName, Font.PLAIN, text.fontSize <= 0 ? 12 : text.fontSize));
				FontMetrics metrics = g2.getFontMetrics();
				String value = text.text == null ? "" : text.text;
				// Eight pixels of padding, with the text drawn 4 pixels in, leave 4 on each side;
				// the baseline sits one ascent below the top.
				int w = metrics.stringWidth(value) + 8;
				int h = metrics.getHeight();
				Rectangle r = new Rectangle(align(text.x, w, text.horizontalAlingment), align(text.y, h, text.verticalAlingment), w, h);
				Color background = color(text.background);
				if (background != null) {
					g2.setColor(background);
					g2.fillRect(r.x, r.y, r.width, r.height);
				}
				Color foreground = color(text.foreground);
				// An unreadable or missing foreground draws white; an unreadable background draws
				// no box at all.
				g2.setColor(foreground == null ? Color.WHITE : foreground);
				g2.drawString(value, r.x + 4, r.y + metrics.getAscent());
				bounds.put(text, r);
			}
			Rectangle r = selected == null ? null : bounds.get(selected);
			if (r != null) {
				g2.setColor(Color.YELLOW);
				// A yellow frame dashed 4 on and 4 off, drawn one pixel outside the item's
				// rectangle.
				g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] {4f, 4f}, 0f));
				g2.drawRect(r.x - 1, r.y - 1, r.width + 1, r.height + 1);
			}
		} finally {
			g2.dispose();
		}
	}

	private Image picture(String fileName) {
		if (fileName == null) {
			return null;
		}
		// Uses containsKey rather than a null check, so a cached failed load is not retried.
		if (!pictures.containsKey(fileName)) {
			Image img = null;
			try {
				img = ImageIO.read(new File(fileName));
			} catch (Exception ex) {
			}
			pictures.put(fileName, img);
		}
		return pictures.get(fileName);
	}

	/** Start of an item of the given size placed at the point with "LEFT/TOP", "CENTER" or "RIGHT/BOTTOM". */
	private static int align(int position, int size, String alignment) {
		// Example with position 100 and size 40: CENTER gives 80, RIGHT or BOTTOM gives 60, and
		// anything else, null included, gives 100.
		if ("CENTER".equalsIgnoreCase(alignment)) {
			return position - size / 2;
		}
		if ("RIGHT".equalsIgnoreCase(alignment) || "BOTTOM".equalsIgnoreCase(alignment)) {
			return position - size;
		}
		return position;
	}

	/** "#RRGGBBAA" (or "#RRGGBB") to a colour; null when it cannot be read. */
	static Color color(String value) {
		try {
			// Example: "#FF000080" gives r=255, g=0, b=0, a=128, and six digits give a=255. A null
			// value, fewer than six digits or non-hex text throws, and the method returns null.
			String hex = value.startsWith("#") ? value.substring(1) : value;
			int r = Integer.parseInt(hex.substring(0, 2), 16);
			int g = Integer.parseInt(hex.substring(2, 4), 16);
			int b = Integer.parseInt(hex.substring(4, 6), 16);
			int a = hex.length() >= 8 ? Integer.parseInt(hex.substring(6, 8), 16) : 255;
			return new Color(r, g, b, a);
		} catch (Exception ex) {
			return null;
		}
	}
}
