package art.client.GUI.components.window.map.view.maps;

import art.client.GUI.components.window.ArticWindow;
import art.library.model.devices.Device;
import art.library.osm.OSM;

import java.util.List;

/**
 * The general map in device-location editing mode: devices are dragged to a new position, which
 * snaps to the road graph (see MapTileGeneralEditing).
 */
public class MapTileGeneralEdition extends MapTileGeneral {

	public MapTileGeneralEdition(ArticWindow window, OSM osm) {
		super(window, osm);
		edit(true);
		setOperation((byte) 104);
	}

	/** Panning stays in editing mode (a key press or the end of a zoom asks for plain panning). */
	@Override
	public void setOperation(byte operation) {
		super.setOperation(operation == 1 ? (byte) 104 : operation);
	}

	/** The devices moved since the last save. */
	public List<Device> getMovedDevices() {
		return mapTileGeneralEditing.getMovedDevices();
	}

	public void clearMovedDevices() {
		mapTileGeneralEditing.clearMovedDevices();
	}

	public void addMovedDevice(Device device) {
		mapTileGeneralEditing.addMovedDevice(device);
	}
}
