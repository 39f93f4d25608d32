package art.client.GUI.components.devices.window.colors.area.information;

import art.client.GUI.components.devices.window.PanelDeviceInformationGeneral;
import art.library.model.devices.colors.area.Area;

/**
 * Information tab of an area window: the general information of the device.
 */
public class PanelAreaInformation extends PanelDeviceInformationGeneral {

	public PanelAreaInformation(Area area) {
		super(area);
	}
}
