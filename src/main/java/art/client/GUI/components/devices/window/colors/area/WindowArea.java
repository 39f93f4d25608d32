package art.client.GUI.components.devices.window.colors.area;

import art.library.model.devices.Device;

/**
 * What the area panels ask of the window they sit in (the root they reach with
 * SwingUtilities.getRoot): the area device it shows. WindowAreaNew is one.
 */
public interface WindowArea {

	public Device getDevice();
}
