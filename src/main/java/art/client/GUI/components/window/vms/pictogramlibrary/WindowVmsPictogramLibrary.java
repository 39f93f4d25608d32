package art.client.GUI.components.window.vms.pictogramlibrary;

import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.library.model.devices.vms.general.VmsGeneralInformation;
import art.library.utils.resources.Resources;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The pictogram library window; a message editor sets itself as listener to receive the accepted
 * pictograms.
 */
public class WindowVmsPictogramLibrary extends ArticWindow {

	private final PanelVmsPictograms panelVmsPictograms;

	public WindowVmsPictogramLibrary(VmsGeneralInformation vmsGeneralInformation) {
		super();
		setTitle(Shared.getMessage("Pictogram library"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-picture.png"));
		panelVmsPictograms = new PanelVmsPictograms(vmsGeneralInformation);
		setContent(panelVmsPictograms);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				if (panelVmsPictograms.getListener() != null) {
					panelVmsPictograms.getListener().closeVmsPictograms();
				}
			}
		});
	}

	public void setListener(PanelVmsPictogramsListener listener) {
		panelVmsPictograms.setListener(listener);
	}

	public void setDeviceInformation(VmsGeneralInformation vmsGeneralInformation) {
		panelVmsPictograms.setDeviceInformation(vmsGeneralInformation);
	}

	@Override
	public void reload() {
		panelVmsPictograms.reload();
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
