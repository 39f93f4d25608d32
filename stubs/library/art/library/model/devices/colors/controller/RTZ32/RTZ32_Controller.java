// Stand-in for the maker's model library (art.library.model): an RTZ32 traffic-light controller.
package art.library.model.devices.colors.controller.RTZ32;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class RTZ32_Controller extends Device {

	public RTZ32_Controller() {
	}

	/** A new controller with empty parts. */
	public RTZ32_Controller(String identifier) {
		super(identifier, new RTZ32_ControllerInformation(), new RTZ32_ControllerStatus(), new RTZ32_ControllerConfiguration(),
				new RTZ32_ControllerAlarms());
		this.realtime = new RTZ32_ControllerRealtime();
		this.realtime.identifier = identifier;
	}

	@Override
	public RTZ32_ControllerInformation getDeviceInformation() {
		return (RTZ32_ControllerInformation) information;
	}

	@Override
	public RTZ32_ControllerStatus getDeviceStatus() {
		return (RTZ32_ControllerStatus) status;
	}

	@Override
	public RTZ32_ControllerConfiguration getDeviceConfiguration() {
		return (RTZ32_ControllerConfiguration) configuration;
	}

	@Override
	public RTZ32_ControllerAlarms getDeviceAlarms() {
		if (alarms == null || alarms instanceof RTZ32_ControllerAlarms) return (RTZ32_ControllerAlarms) alarms;
		// Plain device alarms (e.g. from a generic source): seen as controller alarms with the same offline alarm.
		RTZ32_ControllerAlarms result = new RTZ32_ControllerAlarms();
		result.alarm_offline = alarms.alarm_offline;
		return result;
	}

	@Override
	public RTZ32_ControllerRealtime getDeviceRealtime() {
		return (RTZ32_ControllerRealtime) realtime;
	}

	@Override
	public DeviceCommands getDeviceCommandsEmpty() {
		return addressed(new RTZ32_ControllerCommands());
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
