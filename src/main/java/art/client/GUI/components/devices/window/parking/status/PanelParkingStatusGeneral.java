/*
 * Places the general status panel and the alarms panel side by side in a horizontal split, and
 * keeps no device reference of its own. reload forwards to both panels, state first and then
 * alarms.
 */
package art.client.GUI.components.devices.window.parking.status;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.PanelDeviceStatusGeneral;
import art.client.GUI.components.devices.window.PanelDeviceStatusGeneralAlarms;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.parking.Parking;

/**
 * General status of a car park: its state beside its alarms.
 */
public class PanelParkingStatusGeneral extends ArticFlatPanel {

	private final PanelDeviceStatusGeneral panelDeviceStatusGeneral;
	private final PanelDeviceStatusGeneralAlarms panelDeviceStatusGeneralAlarms;

	public PanelParkingStatusGeneral(Parking device) {
		panelDeviceStatusGeneral = new PanelDeviceStatusGeneral(device, true);
		panelDeviceStatusGeneralAlarms = new PanelDeviceStatusGeneralAlarms(device);
		// The cast requires getHorizontalSplitPane to return a FlatSplitPane; any other type
		// throws ClassCastException here.
		FlatSplitPane splitPane = (FlatSplitPane) ArticSwingUtils.getHorizontalSplitPane(panelDeviceStatusGeneral, panelDeviceStatusGeneralAlarms);
		// A value of 0.5 puts the divider halfway.
		splitPane.setDividerLocation(0.5d);
		setCenterComponent(splitPane);
	}

	@Override
	public void reload() {
		panelDeviceStatusGeneral.reload();
		panelDeviceStatusGeneralAlarms.reload();
	}
}
