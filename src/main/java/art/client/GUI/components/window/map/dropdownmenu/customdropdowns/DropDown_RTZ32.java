/*
 * Builds one "Actions" submenu with three items. Each click builds a fresh
 * RTZ32_ControllerCommands whose online part has exactly one flag set, and hands it to the
 * consumer. Clicks therefore never share or combine flags.
 */
package art.client.GUI.components.window.map.dropdownmenu.customdropdowns;

import art.client.GUI.components.window.map.dropdownmenu.IDropDownCommands;
import art.client.models.Shared;
import art.library.gui.flat.FlatMenu;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatPopupMenu;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Online;

import java.util.List;
import java.util.function.Consumer;

/*
Represents the RTZ32 controller dropdown when right clicked: the online orders that need no value
 */
public class DropDown_RTZ32 implements IDropDownCommands<RTZ32_Controller> {

    @Override
    public Class getDeviceClass() {
        // Must be the exact controller class for these items to be offered.
        return RTZ32_Controller.class;
    }

    @Override
    public void fillDropDownCommands(List<RTZ32_Controller> lDevice, FlatPopupMenu menu, Consumer<DeviceCommands> consumer) {
        FlatMenu menuActions = new FlatMenu();
        menuActions.setText(Shared.getMessage("Actions"));

        FlatMenuItem item = new FlatMenuItem();
        item.setText(Shared.getMessage("Clear alarms"));
        item.addActionListener(e -> {
            // A fresh object per click, so a flag set by an earlier click is never sent again.
            RTZ32_ControllerCommands commands = newCommands();
            commands.online.clearAlarms = true;
            consumer.accept(commands);
        });
        menuActions.add(item);

        item = new FlatMenuItem();
        item.setText(Shared.getMessage("Clear pendings"));
        item.addActionListener(e -> {
            RTZ32_ControllerCommands commands = newCommands();
            commands.online.clearPendings = true;
            consumer.accept(commands);
        });
        menuActions.add(item);

        item = new FlatMenuItem();
        item.setText(Shared.getMessage("Read firmware version"));
        item.addActionListener(e -> {
            RTZ32_ControllerCommands commands = newCommands();
            commands.online.readFirmware = true;
            consumer.accept(commands);
        });
        menuActions.add(item);

        // The submenu is added once all three items are in it.
        menu.add(menuActions);
    }

    private RTZ32_ControllerCommands newCommands() {
        RTZ32_ControllerCommands commands = new RTZ32_ControllerCommands();
        // The item listeners write straight into commands.online, so it is created here before any
        // flag is set.
        commands.online = new RTZ32_Commands_Online();
        return commands;
    }
}
