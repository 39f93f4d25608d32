package art.client.GUI.components.window.map.view.maps;

import art.client.GUI.components.window.map.model.geometry.GeometryDevice;
import art.library.model.devices.Device;
import art.library.osm.geom.PointGEO;
import art.library.osm.geom.RectangleGEO;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Moving devices on a map in editing mode (operation 104): a press on a device picks it, a drag
 * moves it, the release snaps it to the road graph. The new position is written into the device
 * information (GeometryDevice); the devices moved are kept for the caller to save.
 */
public class MapTileGeneralEditing {

	private final MapTileGeneral map;
	private final GeometryDevice geometryDevice = new GeometryDevice();
	private final List<Device> lmoved = new ArrayList<Device>();
	private boolean dragging = false;

	public MapTileGeneralEditing(MapTileGeneral map) {
		this.map = map;
		geometryDevice.clear();
	}

	private boolean isEditing() {
		return map.data != null && map.data.editing && map.data.operation == 104;
	}

	private PointGEO toGEO(MouseEvent e) {
		PointGEO P = map.data.screenToGEOM(e.getX(), e.getY());
		return new PointGEO(P.getLatitude(), P.getLongitude());
	}

	/** True when the press picked a device to move (the map then does not pan). */
	public boolean mousePressed(MouseEvent e) {
		dragging = false;
		if (!isEditing() || !SwingUtilities.isLeftMouseButton(e)) {
			return false;
		}
		RectangleGEO R = new RectangleGEO(map.data.screenToGEOM(0, 0), map.data.screenToGEOM(map.getWidth(), map.getHeight()));
		for (Object object : map.data.getSelectedDevices(R, e.getX(), e.getY(), true)) {
			if (object instanceof Device) {
				Device device = (Device) object;
				geometryDevice.clear();
				geometryDevice.device = device;
				geometryDevice.setCurrentPoint(new PointGEO(device.getDeviceInformation().latitude, device.getDeviceInformation().longitude));
				map.data.listMarkedDevices.clear();
				map.data.listMarkedDevices.add(device);
				dragging = true;
				return true;
			}
		}
		return false;
	}

	/** True while a device is being moved. */
	public boolean mouseDragged(MouseEvent e) {
		if (!dragging || geometryDevice.device == null) {
			return false;
		}
		geometryDevice.moveSelectedPoint(toGEO(e), map.data.zoom);
		map.repaint();
		return true;
	}

	public void mouseMoved(MouseEvent e) {
		if (isEditing()) {
			geometryDevice.currentCursorPosition(toGEO(e), 7.5, map.data.zoom);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (!dragging || geometryDevice.device == null) {
			return;
		}
		dragging = false;
		geometryDevice.releaseSelectedPoint(toGEO(e), map.data.zoom);
		addMovedDevice(geometryDevice.device);
		map.repaint();
	}

	/** The devices moved since the last call to clearMovedDevices. */
	public List<Device> getMovedDevices() {
		return new ArrayList<Device>(lmoved);
	}

	public void clearMovedDevices() {
		lmoved.clear();
	}

	/** Keeps a device among the moved ones, still to be saved. */
	public void addMovedDevice(Device device) {
		if (!lmoved.contains(device)) {
			lmoved.add(device);
		}
	}
}
