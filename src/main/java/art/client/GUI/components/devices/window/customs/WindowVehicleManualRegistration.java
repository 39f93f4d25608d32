/*
 * Wraps a customs commands panel in a window with a Send button for registering a vehicle by hand.
 * The panel's sendCommands is overridden to fill the commands first and then check the plate. A
 * null or blank plate shows a toast and nothing is sent; any other plate goes through the parent's
 * sendCommands.
 */
package art.client.GUI.components.devices.window.customs;

import art.client.GUI.components.devices.window.customs.actions.PanelCustomsCommands;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatToast;
import art.library.model.devices.rzeszow.customs.Customs;
import art.library.model.devices.rzeszow.customs.CustomsCommands;
import art.library.utils.resources.Resources;

/**
 * Vehicle manual registration at a customs post: the plate (and its country) typed by the
 * operator, sent as the post's commands. An empty plate is not sent.
 */
public class WindowVehicleManualRegistration extends ArticWindow {

	public WindowVehicleManualRegistration(Customs customs) {
		super();
		setTitle(Shared.getMessage("Vehicle manual registration") + " " + customs.toString());
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/device_management.png"));

		PanelCustomsCommands panel = new PanelCustomsCommands(customs) {
			@Override
			public void sendCommands() {
				// Runs before the check so the plate it reads is the one just filled from the
				// panel.
				fillCommands();
				String plate = ((CustomsCommands) commands).plate;
				// A plate of only spaces counts as empty.
				if (plate == null || plate.trim().isEmpty()) {
					FlatToast.showToast(WindowVehicleManualRegistration.this, Shared.getMessage("The plate cannot be empty"), (byte) 2);
					return;
				}
				super.sendCommands();
			}
		};
		setContent(panel);

		FlatButton buttonSend = new FlatButton(Shared.getMessage("&Send"));
		buttonSend.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
		// The button calls the override, so the plate check always comes before sending.
		buttonSend.addActionListener(evt -> panel.sendCommands());
		addButtonMenu(buttonSend);
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
