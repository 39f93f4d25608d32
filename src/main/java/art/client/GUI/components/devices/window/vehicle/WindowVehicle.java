/*
 * Opens a vehicle in the common device window with only the inherited tabs; it overrides only the
 * icon, which is a car.
 */
package art.client.GUI.components.devices.window.vehicle;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.library.model.devices.vehicle.Vehicle;

/**
 * Device window of a vehicle: the common tabs.
 */
public class WindowVehicle extends AbstractDeviceWindow {

	public WindowVehicle(Vehicle device) {
		super(device);
	}

	@Override
	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/car189.png";
	}
}
