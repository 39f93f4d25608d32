package art.client.utils.virtualdevice;

import art.library.model.devices.DeviceCommands;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Zone;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;

/**
 * A zone of an RTZ32 area handled as one device by the command windows: its commands are sent to
 * every junction of the zone. It has no identifier of its own ("").
 */
public class VirtualZone extends art.library.model.devices.colors.area.Area {

    private final RTZ32_AreaInformation_Zone zone;

    public VirtualZone(RTZ32_AreaInformation_Zone zone) {
        super("");
        this.zone = zone;
        this.information.name = zone.name != null ? zone.name : String.valueOf(zone.number);
        this.information.number = zone.number;
    }

    public RTZ32_AreaInformation_Zone getZone() {
        return zone;
    }

    @Override
    public DeviceCommands getDeviceCommandsEmpty() {
        RTZ32_ControllerCommands commands = new RTZ32_ControllerCommands();
        commands.deviceIdentifier = getIdentifier();
        return commands;
    }
}
