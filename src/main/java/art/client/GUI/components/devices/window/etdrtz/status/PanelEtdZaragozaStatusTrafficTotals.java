/*
 * Replaces its content whenever the status total object changes. With a total it shows a detail
 * panel on top and the class breakdown below; with no total it shows a "No data" label. The shown
 * field remembers the total last laid out, and reload compares against it by identity.
 */
package art.client.GUI.components.devices.window.etdrtz.status;

import art.client.GUI.components.devices.window.etd.status.PanelEtdStatusTrafficDetailRTZ;
import art.client.models.Shared;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.status.EtdStatusLane;

import java.awt.BorderLayout;

import javax.swing.SwingConstants;

/**
 * The traffic of all lanes together, and its speed per length classes.
 */
public class PanelEtdZaragozaStatusTrafficTotals extends FlatPanel {

	private final Etd device;
	/**
	 * Null until the first reload.
	 */
	private EtdStatusLane shown = null;

	public PanelEtdZaragozaStatusTrafficTotals(Etd device) {
		this.device = device;
		setLayout(new BorderLayout());
		reload();
	}

	/** Rebuilt when the status brings another total. */
	public void reload() {
		EtdStatusLane total = device.getDeviceStatus() == null ? null : device.getDeviceStatus().total;
		// The same object means no rebuild, even if its fields changed in place. A null total
		// never returns here, so each call with a null total rebuilds the label.
		if (total != null && total == shown) {
			return;
		}
		shown = total;
		removeAll();
		if (total == null) {
			FlatLabel label = new FlatLabel(Shared.getMessage("No data"));
			label.setHorizontalAlignment(SwingConstants.CENTER);
			add(label, BorderLayout.CENTER);
		} else {
			add(new PanelEtdStatusTrafficDetailRTZ(device.getDeviceInformation(), total), BorderLayout.NORTH);
			add(new PanelEtdZaragozaStatusTrafficSpeedXlLengthClassification(total), BorderLayout.CENTER);
		}
		// Needed after removeAll and add so Swing lays out and paints the new children.
		revalidate();
		repaint();
	}
}
