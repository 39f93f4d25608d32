// Stand-in for the maker's model library (art.library.model): an area of RTZ32 controllers (routes, zones, trolley set-up, timetables).
package art.library.model.devices.colors.areartz;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.Visitor;

public class RTZ32_Area extends Device {

	public RTZ32_Area() {
	}

	/** A new area with empty parts. */
	public RTZ32_Area(String identifier) {
		super(identifier, new DeviceInformation(), new DeviceStatus(), new RTZ32_AreaConfiguration(), new DeviceAlarms());
	}

	@Override
	public RTZ32_AreaConfiguration getDeviceConfiguration() {
		return (RTZ32_AreaConfiguration) configuration;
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
