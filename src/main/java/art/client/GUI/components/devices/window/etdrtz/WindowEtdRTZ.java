/*
 * Opens a device window for an RTZ ETD, titled with the device number and name, with Information,
 * Status and History tabs whose content is built asynchronously.
 */
package art.client.GUI.components.devices.window.etdrtz;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.etdrtz.history.PanelEtdRTZHistory;
import art.client.GUI.components.devices.window.etdrtz.information.PanelEtdRTZInformation;
import art.client.GUI.components.devices.window.etdrtz.status.PanelEtdRTZStatus;
import art.client.models.Shared;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.utils.resources.Resources;

public class WindowEtdRTZ extends AbstractDeviceWindow {
    public WindowEtdRTZ(Device d) {
        super(d);
    }

    @Override
    protected String getWindowIcon() {
        return "data/art.client/icons/24x24/etd.png";
    }

    @Override
    protected void build() {
        // The number is zero-padded to four digits, so device 7 named North gives "0007 North".
        this.setTitle(String.format("%1$04d", ((DeviceInformation) this.device.getDeviceInformation()).number) + " " + this.device.getDeviceInformation().getName());
        this.setIcon(Resources.getResourceURL(getWindowIcon()));

        //load and build the components async
        buildContentAsync();
    }

    @Override
    protected void initialise() {
        // Tabs are registered by panel class, not by instance, in the order they appear here.
        addTab(PanelEtdRTZInformation.class, Shared.getMessage("Information"));
        addTab(PanelEtdRTZStatus.class, Shared.getMessage("Status"));
        addTab(PanelEtdRTZHistory.class, Shared.getMessage("History"));

        super.disableStatusSvg();
    }
}
