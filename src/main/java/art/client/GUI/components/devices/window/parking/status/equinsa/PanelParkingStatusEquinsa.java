/*
 * Builds a status view for a parking device, with the general device status on one side of a
 * horizontal split and, on the other, a titled tab set holding zone, counter and sign tables. The
 * constructor stores the device, builds every component and then loads data once. timer() compares
 * the device's last status timestamp with the one recorded at the previous timed reload, and
 * refreshes only when the device reports a newer one. reload() always refreshes the general panel.
 * It pushes the equinsa zones, counters and signs lists into the three tabs only when that status
 * section is present.
 */
package art.client.GUI.components.devices.window.parking.status.equinsa;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.PanelDeviceStatusGeneral;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.parking.Parking;

public class PanelParkingStatusEquinsa extends ArticFlatPanel {

	// Components
	private PanelDeviceStatusGeneral panelDeviceStatusGeneral;
	private PanelParkingStatusEquinsaZone panelParkingStatusEquinsaZone;
	private PanelParkingStatusEquinsaCounter panelParkingStatusEquinsaCounter;
	private PanelParkingStatusEquinsaSign panelParkingStatusEquinsaSign;

	// Instance variables
	private Parking device = null;
	/**
	 * Timestamp of the status last applied by timer(). The constructor's reload does not set it,
	 * so while it is 0 the first tick reloads again if the device already reports a positive
	 * timestamp.
	 */
	private long lastTimestampStatusUpdate = 0;

	public PanelParkingStatusEquinsa(Parking device) {
		this.device = device;
		initialise();
		reload();
	}

	@Override
	public void timer() {
		// The check is strictly newer, so ticks with an unchanged timestamp do no work. The field
		// is updated only after the reload.
		if (lastTimestampStatusUpdate < device.getLastTimestampStatusUpdate()) {
			reload();
			lastTimestampStatusUpdate = device.getLastTimestampStatusUpdate();
		}
	}

	@Override
	public void reload() {
		panelDeviceStatusGeneral.reload();
		// When the equinsa section is null, the three tables keep the rows they showed before;
		// they are not cleared.
		if (device.getDeviceStatus().equinsa != null) {
			panelParkingStatusEquinsaZone.reload(device.getDeviceStatus().equinsa.zones);
			panelParkingStatusEquinsaCounter.reload(device.getDeviceStatus().equinsa.counters);
			panelParkingStatusEquinsaSign.reload(device.getDeviceStatus().equinsa.signs);
		}
	}

	private void initialise() {

		// Variables
		ArticFlatPanel main_panel = new ArticFlatPanel();
		// All four sub-panels must exist before the constructor calls reload(), which uses each of
		// them. They are also needed before the tabbed pane and split pane that hold them are
		// built.
		this.panelDeviceStatusGeneral = new PanelDeviceStatusGeneral(device, true);
		this.panelParkingStatusEquinsaZone = new PanelParkingStatusEquinsaZone();
		this.panelParkingStatusEquinsaCounter = new PanelParkingStatusEquinsaCounter();
		this.panelParkingStatusEquinsaSign = new PanelParkingStatusEquinsaSign();

		FlatTabbedPane tabbedPane = new FlatTabbedPane();
		tabbedPane.allowTitleChange(false);
		// Tab order is zones, counters, signs, and every title is translated through
		// Shared.getMessage.
		tabbedPane.addTab(Shared.getMessage("Zones"), this.panelParkingStatusEquinsaZone);
		tabbedPane.addTab(Shared.getMessage("Counters"), this.panelParkingStatusEquinsaCounter);
		tabbedPane.addTab(Shared.getMessage("Signs"), this.panelParkingStatusEquinsaSign);

		FlatSplitPane splitPane = (FlatSplitPane) ArticSwingUtils.getHorizontalSplitPane(this.panelDeviceStatusGeneral, ArticFlatPanel.getPanelWithTitle(Shared.getMessage("Detailed state"), tabbedPane));
		splitPane.setDividerLocation(0.5d);

		main_panel.setCenterComponent(splitPane);
		this.setCenterComponent(main_panel);

	}

}
