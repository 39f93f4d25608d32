// Stand-in for the maker's model library (art.library.model): a traffic-control area (adaptive coordination of M controllers).
package art.library.model.devices.colors.area;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.Visitor;

public class Area extends Device {

	public Area() {
	}

	/** A new area with empty parts. */
	public Area(String identifier) {
		super(identifier, new DeviceInformation(), new AreaStatus(), new AreaConfiguration(), new DeviceAlarms());
	}

	@Override
	public AreaConfiguration getDeviceConfiguration() {
		return (AreaConfiguration) configuration;
	}

	@Override
	public AreaStatus getDeviceStatus() {
		return (AreaStatus) status;
	}

	@Override
	public DeviceCommands getDeviceCommandsEmpty() {
		return addressed(new AreaCommands());
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	@Override
	public void accept(Visitor visitor, DeviceCommands commands) {
		visitor.visit(this, commands);
	}
}
