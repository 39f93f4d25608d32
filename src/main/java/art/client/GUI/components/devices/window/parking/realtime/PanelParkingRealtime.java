package art.client.GUI.components.devices.window.parking.realtime;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceRealtime;
import art.library.model.devices.parking.Parking;

/**
 * The vehicles of a car park as its realtime data brings them: the time of the last realtime
 * update, refreshed by the status timer.
 */
public class PanelParkingRealtime extends ArticFlatPanel {

	private final Parking device;
	private final FlatTableInput table = new FlatTableInput(200);

	public PanelParkingRealtime(Parking device) {
		this.device = device;
		table.addTitle(Shared.getMessage("Vehicles"), 26);
		table.addTextField(Shared.getMessage("Last realtime update"), 24);
		table.setEditable(false);
		setCenterComponent(table);
		reload();
	}

	@Override
	public void reload() {
		DeviceRealtime realtime = device.getDeviceRealtime();
		table.setValue(Shared.getMessage("Last realtime update"), realtime == null || realtime.lastTimestampUpdate <= 0 ? Shared.getMessage("No data") : Device.getDate(realtime.lastTimestampUpdate));
	}

	@Override
	public void timer() {
		reload();
	}
}
