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
        // Every caller also hands the plain devices to DropDownManager itself: only the tree's wrappers need this
        boolean wrapped = false;
        for (Object object : lobject) {
            if (object instanceof Device) {
                Device device = (Device) object;
                if (!device.getClass().getName().equals(device.getClassName())) {
                    Object inner = ArticSwingUtils.Reflection.getValueOpt("d", device).orElse(device);
                    wrapped |= inner instanceof Device && inner != device;
                    device = inner instanceof Device ? (Device) inner : device;
                }
                ldevice.add(device);
            }
        }
        if (!ldevice.isEmpty() && wrapped) {
            DropDownManager.addDropDownCommands(ldevice, popup, window);
        }
    }
}
