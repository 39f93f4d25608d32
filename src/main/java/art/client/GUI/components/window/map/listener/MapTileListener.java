package art.client.GUI.components.window.map.listener;

import art.library.model.devices.Device;
import art.library.osm.geom.PointGEO;

import java.util.List;

/**
 * Events of a map view: a new centre position (approach map drag, travel-section click), a request
 * to repaint after the approach map changed, and a new device selection.
 */
public abstract class MapTileListener {

	public abstract void position(PointGEO center);

	public abstract void repaintApproach();

	public abstract void selected(List<Device> ldevice);
}
