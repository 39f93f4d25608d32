/*
 * Paints the device's current symbol centred in the panel and enlarged to fit it, using the
 * device's own graphics object. reload only repaints. timer first passes the current symbol to the
 * device graphics' timer, then repaints. Symbol lookup and painting swallow every exception, so a
 * device without graphics or without a symbol leaves the panel plain white.
 */
package art.client.GUI.components.devices.window;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceSymbol;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * The device as the map shows it now: its symbol with the status mark (blinking while in alarm),
 * drawn by the device's own graphics and enlarged to the panel.
 */
public class PanelEffectiveView extends ArticFlatPanel {

	/**
	 * The same zoom goes to the symbol lookup, the area measurement and the paint call, so the
	 * measured area matches what is drawn.
	 */
	private static final float ZOOM = 18;

	private final Device device;

	public PanelEffectiveView(Device device) {
		super();
		this.device = device;
		setBackground(Color.white);
	}

	private DeviceSymbol getSymbol() {
		try {
			// Device information may be null; a null symbol name is then passed on to the lookup.
			String name = device.getDeviceInformation() == null ? null : device.getDeviceInformation().symbol;
			return Shared.model.modelDevices.getSymbol(device.getClassName(), name, ZOOM);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Works on a copy so the translate and scale below do not leak into the caller's Graphics;
		// the copy is disposed in finally.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			DeviceSymbol symbol = getSymbol();
			Rectangle2D area = device.getDeviceGraphics().getArea(symbol, ZOOM).getBounds2D();
			// Example: a 20x10 area gives size 32, and a 400x300 panel gives scale max(1,
			// 300*0.6/32) ≈ 5.6; the max(1, ...) means the symbol is never drawn smaller than its
			// zoomed size.
			double size = Math.max(area.getWidth(), area.getHeight()) * 1.6;
			double scale = Math.max(1, Math.min(getWidth(), getHeight()) * 0.6 / size);
			// Order matters: move the origin to the panel centre, scale, then shift by the area
			// centre, so the area's centre lands on the panel's centre.
			g2.translate(getWidth() / 2.0, getHeight() / 2.0);
			g2.scale(scale, scale);
			g2.translate(-area.getCenterX(), -area.getCenterY());
			device.getDeviceGraphics().paint(symbol, g2, null, ZOOM, false, System.currentTimeMillis());
		} catch (Exception e) {
		} finally {
			g2.dispose();
		}
	}

	@Override
	public void reload() {
		repaint();
	}

	@Override
	public void timer() {
		try {
			device.getDeviceGraphics().timer(getSymbol());
		} catch (Exception e) {
		}
		repaint();
	}
}
