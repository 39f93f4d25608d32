/*
 * Adds device-specific command entries to a map popup menu and sends the chosen commands to each
 * selected device. DeviceTypes ties each supported device class to an IDropDownCommands that fills
 * the menu. addDropDownCommands picks the entry matching the selection's class and passes it a
 * callback. When the user chooses commands, that callback sends them device by device and reports
 * each result in a toast.
 */
package art.client.GUI.components.window.map.dropdownmenu;

import art.client.GUI.components.devices.window.DeviceActionBean;
import art.client.GUI.components.window.map.dropdownmenu.customdropdowns.DropDown_ASF;
import art.client.GUI.components.window.map.dropdownmenu.customdropdowns.DropDown_LightStuds;
import art.client.GUI.components.window.map.dropdownmenu.customdropdowns.DropDown_PVV;
import art.client.GUI.components.window.map.dropdownmenu.customdropdowns.DropDown_RTZ32;
import art.client.invokes.Invokes;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatToast;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.vms.general.VmsGeneral;

import java.awt.Window;
import java.util.List;
import java.util.stream.Stream;

public class DropDownManager {

    /**
     * Each constant creates its dropdown instance once, when the enum is initialised, and every
     * menu reuses it.
     */
    enum DeviceTypes {

        Pvv(new DropDown_PVV()),
        LightStuds(new DropDown_LightStuds()),
        Asf(new DropDown_ASF()),
        RTZ32(new DropDown_RTZ32());

        private final IDropDownCommands iDropDownCommands;

        DeviceTypes(IDropDownCommands iDropDown) {
            this.iDropDownCommands = iDropDown;
        }

        public IDropDownCommands getInterface() {
            return iDropDownCommands;
        }

        /**
         * Compares exact class names, so a subclass of the supported device class does not match.
         */
        public boolean isDeviceClass(Class clazz) {
            return clazz.getName().equals(iDropDownCommands.getDeviceClass().getName());
        }
    }

    /**
     * A null or empty selection, or one with mixed classes, leaves the menu as it was. A separator
     * is added only when some type matches. The same menu is returned either way.
     */
    public static FlatPopupMenu addDropDownCommands(List<Device> devices, FlatPopupMenu menu, Window window) {

        ArticSwingUtils.doTry(false, () -> {
            if (devices != null && devices.size() > 0) {
                // Only offer commands when all selected devices share the same class
                if (devices.stream().map(dev -> dev.getClass().getName()).distinct().count() != 1) {
                    return;
                }
                Stream.of(DeviceTypes.values())
                        .filter(value -> value.isDeviceClass(devices.get(0).getClass()))
                        .findAny().ifPresent(dType -> {
                    menu.addSeparator();
                    ArticSwingUtils.doTry(false, ()
                            -> dType.getInterface()
                                    .fillDropDownCommands(devices, menu,
                                            commands -> sendCommands(devices, (DeviceCommands) commands, window))
                    );
                });
            }
        });
        return menu;
    }

    /**
     * Sends to each device in turn on the calling thread, reusing one DeviceCommands object for
     * all of them.
     */
    private static void sendCommands(List<Device> lDevice, DeviceCommands commands, Window window) {
        lDevice.forEach((Device device) -> sendDeviceCommands(device, commands, window));
    }

    private static void sendDeviceCommands(Device device, DeviceCommands deviceCommands, Window window) {
        try {
            // The shared commands object needs this device's identifier before its parameters are
            // built.
            deviceCommands.deviceIdentifier = device.getIdentifier();
            InteropParameters parameters = Invokes.getParametersWithBodyContent("unknown", "sendCommands", deviceCommands);
            InteropResponse response = null;
            DeviceActionBean deviceActionBean = null;
            String error = "";

            // The timeout is in milliseconds: 1000 * 45 = 45000 for a VmsGeneral, and 1000 * 15 =
            // 15000 for other devices.
            response = device.invoke("set", parameters, 1000 * (device instanceof VmsGeneral ? 45 : 15), Shared.isConnectionExternal);
            // Cloning gives the bean a snapshot with this device's identifier, unaffected when the
            // next device overwrites it.
            deviceActionBean = new DeviceActionBean((DeviceCommands) Serialization.clone(deviceCommands), response.getValue());
            // A result code of 1 counts as success. Any other code shows the result message, or
            // "Unknown error" when that message is null.
            if (deviceActionBean.getResultCode() != 1) {
                error = deviceActionBean.getResultMessage();
                showToast(device.toString() + ": " + (error == null ? Shared.getMessage("Unknown error") : error), false, window);
            } else {
                showToast(device.toString() + " " + Shared.getMessage("commands succesfully sent"), true, window);
            }

        } catch (Exception ex) {
            // Any exception, including one from a null response, becomes a failure toast instead
            // of stopping the remaining devices.
            showToast(device.toString() + " " + Shared.getMessage("commands not sent") + ": " + (ex.getMessage() == null ? Shared.getMessage("Unknown error") : ex.getMessage()), false, window);
        }
    }

    private static void showToast(String message, boolean success, Window window) {
        // Success is passed to FlatToast as type byte 0 and failure as 2.
        FlatToast.showToast(window, message, success
                ? (byte) 0
                : (byte) 2);
    }
}
