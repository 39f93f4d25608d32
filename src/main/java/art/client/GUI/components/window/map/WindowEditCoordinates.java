package art.client.GUI.components.window.map;

import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.map.view.maps.MapTileGeneralEdition;
import art.client.invokes.Invokes;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatToast;
import art.library.model.devices.Device;
import art.library.osm.OSM;
import art.library.utils.resources.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit devices location: the map in editing mode, where a device is dragged to its new place
 * (snapped to the road graph); Save sends the moved devices to their servers.
 */
public class WindowEditCoordinates extends ArticWindow {

	private final MapTileGeneralEdition map;

	public WindowEditCoordinates() {
		super();
		setTitle(Shared.getMessage("Edit devices location"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/map-edit.png"));

		FlatButton buttonSave = new FlatButton(Shared.getMessage("&Save"));
		buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/disk3.png"));
		buttonSave.addActionListener(evt -> save());
		addButtonMenu(buttonSave);

		map = new MapTileGeneralEdition(this, new OSM());
		setContent(map);
		timer();
	}

	/** Sends every moved device; those that fail stay to be sent again. */
	private void save() {
		List<Device> lmoved = map.getMovedDevices();
		map.clearMovedDevices();
		int saved = 0;
		List<String> lfailed = new ArrayList<String>();
		for (Device device : lmoved) {
			if (Invokes.saveDevice(device)) {
				saved++;
			} else {
				lfailed.add(device.toString());
				map.addMovedDevice(device);
			}
		}
		if (!lfailed.isEmpty()) {
			FlatToast.showToast(this, Shared.getMessage("Location not saved") + ": " + String.join(", ", lfailed), (byte) 2);
		} else {
			FlatToast.showToast(this, saved + " " + Shared.getMessage("device locations saved"), (byte) 0);
		}
	}

	@Override
	public void timer() {
		// The model's devices, except the moved ones not saved yet, which keep their new place
		List<Device> lmoved = map.getMovedDevices();
		List<Device> ldevice = new ArrayList<Device>();
		for (Device device : Shared.model.modelDevices.getAllDevices()) {
			Device moved = lmoved.stream().filter(d -> d.getIdentifier().equals(device.getIdentifier())).findFirst().orElse(null);
			ldevice.add(moved != null ? moved : device);
		}
		map.setDevicesAllowed(ldevice);
		map.timer();
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}

	@Override
	public void dispose() {
		map.dispose();
		super.dispose();
	}
}
