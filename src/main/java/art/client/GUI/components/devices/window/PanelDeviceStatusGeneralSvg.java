/*
 * Draws the device's symbol at zoom 20. When the configured symbol name yields nothing, it falls
 * back to the first symbol name of the device's class. reload() redraws only when the symbol
 * object or its lastTimestampUpdate has changed, so repeated timer() calls cost a lookup but not a
 * redraw.
 */
package art.client.GUI.components.devices.window;

import art.client.GUI.components.pictures.svg.PanelScaleVectorGraphics;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceSymbol;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * The symbol of the device (the drawing its map symbol has at the closest zoom), scaled to the
 * panel. It follows the device's symbol and the symbols the model receives.
 */
public class PanelDeviceStatusGeneralSvg extends FlatPanel {

	private static final double ZOOM = 20;

	private final Device device;
	private final PanelScaleVectorGraphics panelSvg = new PanelScaleVectorGraphics();
	private DeviceSymbol symbol = null;
	/**
	 * -1 means no symbol has been drawn yet.
	 */
	private long symbolTimestamp = -1;

	public PanelDeviceStatusGeneralSvg(Device device) {
		super();
		this.device = device;
		setLayout(new BorderLayout());
		setMinimumSize(new Dimension(0, 0));
		setPreferredSize(new Dimension(0, 200));
		add(panelSvg, BorderLayout.CENTER);
		reload();
	}

	public void reload() {
		try {
			String name = device.getDeviceInformation() == null ? null : device.getDeviceInformation().symbol;
			DeviceSymbol current = Shared.model.modelDevices.getSymbol(device.getClassName(), name, ZOOM);
			if (current == null) {
				for (String other : Shared.model.modelDevices.getSymbolsNames(device.getClassName())) {
					current = Shared.model.modelDevices.getSymbol(device.getClassName(), other, ZOOM);
					// Only the first name is tried, even if it also yields null.
					break;
				}
			}
			// Compares object identity, so a replaced symbol or a newer timestamp triggers a
			// redraw; going from null to null does nothing.
			if (current != symbol || (current != null && current.lastTimestampUpdate != symbolTimestamp)) {
				symbol = current;
				symbolTimestamp = current == null ? -1 : current.lastTimestampUpdate;
				// A null diagram is passed when no symbol was found.
				panelSvg.reload(current == null ? null : current.getDiagram());
			}
		} catch (Exception e) {
		}
	}

	public void timer() {
		reload();
	}
}
