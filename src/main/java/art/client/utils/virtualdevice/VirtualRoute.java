package art.client.utils.virtualdevice;

import art.library.model.devices.DeviceCommands;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;

/**
 * A route of an RTZ32 area handled as one device by the command windows: its commands are sent to
 * every junction of the route. It has no identifier of its own ("").
 */
public class VirtualRoute extends art.library.model.devices.colors.area.Area {

    private final RTZ32_AreaInformation_Route route;

    public VirtualRoute(RTZ32_AreaInformation_Route route) {
        super("");
        this.route = route;
        this.information.name = route.name != null ? route.name : String.valueOf(route.number);
        this.information.number = route.number;
    }

    public RTZ32_AreaInformation_Route getRoute() {
        return route;
    }

    @Override
    public DeviceCommands getDeviceCommandsEmpty() {
        RTZ32_ControllerCommands commands = new RTZ32_ControllerCommands();
        commands.deviceIdentifier = getIdentifier();
        return commands;
    }
}
