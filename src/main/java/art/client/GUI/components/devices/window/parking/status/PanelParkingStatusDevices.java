/*
 * Splits the Equinsa part of a car park's status into a counters tab and a signs tab. reload hands
 * each tab's panel its own list from that part.
 */
package art.client.GUI.components.devices.window.parking.status;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.parking.status.equinsa.PanelParkingStatusEquinsaCounter;
import art.client.GUI.components.devices.window.parking.status.equinsa.PanelParkingStatusEquinsaSign;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.parking.Parking;

/**
 * The devices of a car park: its counters and signs.
 */
public class PanelParkingStatusDevices extends ArticFlatPanel {

	private final Parking device;
	/**
	 * Created with the object, before the constructor's reload, which needs both panels.
	 */
	private final PanelParkingStatusEquinsaCounter panelCounters = new PanelParkingStatusEquinsaCounter();
	private final PanelParkingStatusEquinsaSign panelSigns = new PanelParkingStatusEquinsaSign();

	public PanelParkingStatusDevices(Parking device) {
		this.device = device;
		FlatTabbedPane tabbedPane = new FlatTabbedPane();
		tabbedPane.allowTitleChange(false);
		tabbedPane.addTab(Shared.getMessage("Counters"), panelCounters);
		tabbedPane.addTab(Shared.getMessage("Signs"), panelSigns);
		setCenterComponent(tabbedPane);
		// Shows the current status as soon as the tabs exist.
		reload();
	}

	@Override
	public void reload() {
		// Without a status or its equinsa part, both tabs keep what they showed before; nothing is
		// cleared.
		if (device.getDeviceStatus() != null && device.getDeviceStatus().equinsa != null) {
			panelCounters.reload(device.getDeviceStatus().equinsa.counters);
			panelSigns.reload(device.getDeviceStatus().equinsa.signs);
		}
	}
}
