package art.client.GUI.components.window.vms.pictogramlibrary;

import art.library.model.devices.vms.general.commands.VmsGeneralCommandsPictogram;

/**
 * Told by the pictogram library when it opens, closes, and when a pictogram is accepted.
 */
public abstract class PanelVmsPictogramsListener {

	public void openVmsPictograms(PanelVmsPictograms panelVmsPictograms) {
	}

	public void closeVmsPictograms() {
	}

	public void acceptVmsPictograms(VmsGeneralCommandsPictogram pictogram) {
	}
}
