/*
 * Adds a detail panel of the ETD's information to the common device window. reload, timer and edit
 * reach it after the parent has handled them. The panel exists only once initialise has run, and
 * the null checks skip it before then.
 */
package art.client.GUI.components.devices.window.etd;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.etd.information.PanelEtdInformationGeneralDetail;
import art.client.models.Shared;
import art.library.model.devices.etd.Etd;

/**
 * Device window of a traffic detector (ETD) that is not on an RTZ controller: the common tabs and
 * the detail of its information and connection.
 */
public class WindowEtd extends AbstractDeviceWindow {

	private PanelEtdInformationGeneralDetail panelDetail;

	public WindowEtd(Etd device) {
		super(device);
	}

	@Override
	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/etd.png";
	}

	@Override
	protected void initialise() {
		super.initialise();
		panelDetail = new PanelEtdInformationGeneralDetail(((Etd) device).getDeviceInformation());
		setPanelComponent(panelDetail, Shared.getMessage("Detailed information"), null);
	}

	@Override
	public void reload() {
		super.reload();
		if (panelDetail != null) {
			// Each reload passes the device's current information, so the detail follows the
			// latest state.
			panelDetail.reload(((Etd) device).getDeviceInformation());
		}
	}

	@Override
	public void timer() {
		super.timer();
		if (panelDetail != null) {
			panelDetail.timer();
		}
	}

	@Override
	public void edit(boolean value) {
		super.edit(value);
		if (panelDetail != null) {
			panelDetail.edit(value);
			// Reloaded after the mode switch, so entering or leaving edit shows the device's
			// current information again.
			panelDetail.reload(((Etd) device).getDeviceInformation());
		}
	}
}
