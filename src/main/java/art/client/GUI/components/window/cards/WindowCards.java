/*
 * A grid of buttons, one per device in the model. timer() rebuilds the buttons only when the
 * number of devices changes, then recolours every button from the device stored on it. A click
 * hands that device to GuiManager.openDeviceWindowProperties.
 */
package art.client.GUI.components.window.cards;

import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.GuiManager;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatScrollPane;
import art.library.model.devices.Device;
import art.library.utils.resources.Resources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.List;

/**
 * Cards: one card per device the model holds (name, group, alarm severity as its colour); a
 * click opens the device's window. Refreshed every second.
 */
public class WindowCards extends ArticWindow {

	private final FlatPanel panelCards = new FlatPanel();
	/**
	 * Starts at -1, which no list size can equal, so the first timer() always builds the cards.
	 */
	private int shown = -1;

	public WindowCards() {
		super();
		setTitle(Shared.getMessage("Cards"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/cards.png"));
		// Zero rows means as many rows as needed, with four cards per row.
		panelCards.setLayout(new GridLayout(0, 4, 4, 4));
		setContent(new FlatScrollPane(panelCards));
		// Called directly so the cards exist before the window opens and the first tick arrives.
		timer();
	}

	@Override
	public void timer() {
		List<Device> ldevice = Shared.model.modelDevices.getAllDevices();
		// Only the count is compared, so a change that leaves the number of devices the same keeps
		// the existing cards.
		if (ldevice.size() != shown) {
			shown = ldevice.size();
			panelCards.removeAll();
			for (Device device : ldevice) {
				FlatButton card = new FlatButton("<html><b>" + device + "</b><br>" + Shared.getMessage(String.valueOf(device.getGroup())) + "</html>");
				card.setPreferredSize(new Dimension(200, 60));
				// The colour loop below reads the device back from this property instead of
				// matching buttons to list positions.
				card.putClientProperty(Device.class, device);
				card.addActionListener(evt -> GuiManager.openDeviceWindowProperties(device));
				panelCards.add(card);
			}
			panelCards.revalidate();
		}
		for (java.awt.Component component : panelCards.getComponents()) {
			Device device = (Device) ((FlatButton) component).getClientProperty(Device.class);
			int severity = device.getServerityAlarm();
			// Severity above 1 gives red and exactly 1 gives orange; any other value resets the
			// background to null, the look-and-feel default.
			component.setBackground(severity > 1 ? new Color(230, 90, 90) : severity == 1 ? new Color(240, 170, 70) : null);
		}
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
