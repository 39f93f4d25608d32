package art.client.models;

import art.client.GUI.components.window.map.dropdownmenu.DropDownManager;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatPopupMenu;
import art.library.model.devices.Device;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * Quick commands offered in the device popups of the tree and the map.
 */
public class ModelCommands {

    /**
     * Adds the quick commands of the selected devices to the popup. Objects that are not devices
     * (routes, zones, groups) are left out, and the tree's wrappers (field "d", as CommandWindow
     * reads it) are replaced by the device they wrap, because DropDownManager matches the exact
     * class and offers commands only when all devices share it.
     */
    public void addDropdownCommands(FlatPopupMenu popup, List<Object> lobject, Window window) {
        List<Device> ldevice = new ArrayList<>();
        for (Object object : lobject) {
            if (object instanceof Device) {
                Device device = (Device) object;
                if (!device.getClass().getName().equals(device.getClassName())) {
                    Object wrapped = ArticSwingUtils.Reflection.getValueOpt("d", device).orElse(device);
                    device = wrapped instanceof Device ? (Device) wrapped : device;
                }
                ldevice.add(device);
            }
        }
        if (!ldevice.isEmpty()) {
            DropDownManager.addDropDownCommands(ldevice, popup, window);
        }
    }
}
