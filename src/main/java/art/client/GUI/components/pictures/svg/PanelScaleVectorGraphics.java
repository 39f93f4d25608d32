package art.client.GUI.components.pictures.svg;

import art.library.gui.flat.FlatPanel;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGUniverse;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Shows an SVG drawing scaled to fit the panel (keeping its proportions, centred). The panel is
 * valid only while it holds a drawing, so a caller can load it again until one is there.
 */
public class PanelScaleVectorGraphics extends FlatPanel {

	private static final AtomicLong COUNTER = new AtomicLong();

	private SVGDiagram diagram = null;

	public PanelScaleVectorGraphics() {
		super();
	}

	/** Loads the drawing from SVG data; null, empty or unreadable data leaves the panel empty. */
	public void reload(byte[] data) {
		SVGDiagram loaded = null;
		if (data != null && data.length > 0) {
			try {
				SVGUniverse universe = new SVGUniverse();
				URI uri = universe.loadSVG(new ByteArrayInputStream(data), "panel-svg-" + COUNTER.incrementAndGet());
				loaded = universe.getDiagram(uri);
				if (loaded != null) {
					loaded.setIgnoringClipHeuristic(true);
				}
			} catch (Exception e) {
				loaded = null;
			}
		}
		reload(loaded);
	}

	public void reload(SVGDiagram diagram) {
		this.diagram = diagram;
		revalidate();
		repaint();
	}

	public SVGDiagram getDiagram() {
		return diagram;
	}

	@Override
	public boolean isValid() {
		return diagram != null && super.isValid();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (diagram == null || diagram.getWidth() <= 0 || diagram.getHeight() <= 0) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			double scale = Math.min(getWidth() / (double) diagram.getWidth(), getHeight() / (double) diagram.getHeight());
			g2.translate((getWidth() - diagram.getWidth() * scale) / 2, (getHeight() - diagram.getHeight() * scale) / 2);
			g2.scale(scale, scale);
			diagram.render(g2);
		} catch (Exception e) {
		} finally {
			g2.dispose();
		}
	}
}
