package art.client.GUI.components.devices.window.etdrtz.information;

import art.client.GUI.components.ArticFlatPanel;
import art.library.model.devices.etd.Etd;

import java.awt.BorderLayout;

/**
 * Information tab of an RTZ detector: its general data and detail, lanes and measurement points.
 */
public class PanelEtdRTZInformation extends ArticFlatPanel {

	private final Etd device;
	private final PanelEtdZaragozaInformationGeneral panelGeneral;
	private boolean editing = false;

	public PanelEtdRTZInformation(Etd device) {
		this.device = device;
		panelGeneral = new PanelEtdZaragozaInformationGeneral(device);
		setLayout(new BorderLayout());
		add(panelGeneral, BorderLayout.CENTER);
	}

	/** The window takes the device's newer information in place; while editing it is kept. */
	@Override
	public void reload() {
		if (!editing) {
			panelGeneral.reload(device.getDeviceInformation());
		}
	}

	@Override
	public void timer() {
		panelGeneral.timer();
	}

	@Override
	public void edit(boolean value) {
		// The window gives the panels a copy of the information to edit: show that one.
		panelGeneral.reload(device.getDeviceInformation());
		editing = value;
		panelGeneral.edit(value);
	}
}
