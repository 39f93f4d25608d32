package art.client.GUI.components.window.map.dropdownmenu.customdropdowns;

import art.client.GUI.components.window.map.dropdownmenu.IDropDownCommands;
import art.library.gui.flat.FlatPopupMenu;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.lighting.lightstuds.LightStuds;

import java.util.List;
import java.util.function.Consumer;

/*
Represents the light studs dropdown when right clicked
 */
public class DropDown_LightStuds implements IDropDownCommands<LightStuds> {

    @Override
    public Class getDeviceClass() {
        return LightStuds.class;
    }

    /**
     * The light studs commands (LightStudsCommands) carry no command field of their own, so there
     * is no quick command to offer: the menu is left as it is.
     */
    @Override
    public void fillDropDownCommands(List<LightStuds> lDevice, FlatPopupMenu menu, Consumer<DeviceCommands> consumer) {
    }
}
