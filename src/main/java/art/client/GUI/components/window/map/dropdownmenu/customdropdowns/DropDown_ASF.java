package art.client.GUI.components.window.map.dropdownmenu.customdropdowns;

import art.client.GUI.components.window.map.dropdownmenu.IDropDownCommands;
import art.library.gui.flat.FlatPopupMenu;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.vms.asf.Asf;

import java.util.List;
import java.util.function.Consumer;

/*
Represents the ASF dropdown when right clicked
 */
public class DropDown_ASF implements IDropDownCommands<Asf> {

    @Override
    public Class getDeviceClass() {
        return Asf.class;
    }

    /**
     * The ASF commands (AsfCommands) carry no command field of their own, so there is no quick
     * command to offer: the menu is left as it is.
     */
    @Override
    public void fillDropDownCommands(List<Asf> lDevice, FlatPopupMenu menu, Consumer<DeviceCommands> consumer) {
    }
}
