/*
 * Shows a speed sign's information on two tabs, General and Detail. reload passes the device's
 * current information to both tabs, and edit switches both tabs. Only the detail panel receives
 * timer ticks. The constructor does not call reload, so the tabs show what they load by themselves
 * until the first reload.
 */
package art.client.GUI.components.devices.window.vms.pvv.information;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.PanelDeviceInformationGeneral;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.vms.pvv.Pvv;

import java.awt.BorderLayout;

/**
 * Information of a speed sign: the general data and the detail (connection, algorithm, signs of
 * its group).
 */
public class PanelPvvInformation extends ArticPanel {

	private final Pvv device;
	private final PanelDeviceInformationGeneral panelGeneral;
	private final PanelPvvInformationGeneralDetail panelDetail;

	public PanelPvvInformation(Pvv device) {
		this.device = device;
		panelGeneral = new PanelDeviceInformationGeneral(device.getDeviceInformation(), device.getClassName());
		panelDetail = new PanelPvvInformationGeneralDetail(device);
		FlatTabbedPane tabs = new FlatTabbedPane();
		tabs.allowTitleChange(false);
		tabs.addTab(Shared.getMessage("General"), panelGeneral);
		tabs.addTab(Shared.getMessage("Detail"), panelDetail);
		setLayout(new BorderLayout());
		add(tabs, BorderLayout.CENTER);
	}

	@Override
	public void reload() {
		// The information is fetched again from the device on each call, so a replaced information
		// object is picked up.
		panelGeneral.reload(device.getDeviceInformation());
		panelDetail.reload(device.getDeviceInformation());
	}

	@Override
	public void grants() {
	}

	@Override
	public void help() {
	}

	@Override
	public void timer() {
		panelDetail.timer();
	}

	@Override
	public void print() {
	}

	@Override
	public void edit(boolean value) {
		panelGeneral.edit(value);
		panelDetail.edit(value);
	}

	@Override
	public void selection() {
	}

	@Override
	public void deselection() {
	}
}
