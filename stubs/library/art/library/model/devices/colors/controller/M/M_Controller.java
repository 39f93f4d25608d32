// Stand-in for the maker's model library (art.library.model): an M traffic-light controller (a junction of one or more subcontrollers).
package art.library.model.devices.colors.controller.M;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class M_Controller extends Device {

	public M_Controller() {
	}

	/** A new controller with empty parts. */
	public M_Controller(String identifier) {
		super(identifier, new M_ControllerInformation(), new M_ControllerStatus(), new M_ControllerConfiguration(), new DeviceAlarms());
		this.realtime = new M_ControllerRealtime();
		this.realtime.identifier = identifier;
	}

	@Override
	public M_ControllerInformation getDeviceInformation() {
		return (M_ControllerInformation) information;
	}

	@Override
	public M_ControllerStatus getDeviceStatus() {
		return (M_ControllerStatus) status;
	}

	@Override
	public M_ControllerConfiguration getDeviceConfiguration() {
		return (M_ControllerConfiguration) configuration;
	}

	@Override
	public M_ControllerRealtime getDeviceRealtime() {
		return (M_ControllerRealtime) realtime;
	}

	@Override
	public DeviceCommands getDeviceCommandsEmpty() {
		return addressed(new M_ControllerCommands());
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
