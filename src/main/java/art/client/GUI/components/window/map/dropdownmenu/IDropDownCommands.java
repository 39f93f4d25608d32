package art.client.GUI.components.window.map.dropdownmenu;

import art.library.gui.flat.FlatPopupMenu;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;

import java.util.List;
import java.util.function.Consumer;

/**
 * Quick commands of one device class for the device popup menus (map and device tree).
 */
public interface IDropDownCommands<T extends Device> {

	/** The exact device class the commands apply to. */
	Class getDeviceClass();

	/**
	 * Adds the command items for these devices (all of the device class) to the menu; a click
	 * hands the commands built to the consumer, which sends them to every device.
	 */
	void fillDropDownCommands(List<T> ldevice, FlatPopupMenu menu, Consumer<DeviceCommands> consumer);
}
