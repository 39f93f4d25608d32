/*
 * Draws one message currently on a sign as a scaled, centred realistic image on black, with a
 * label "index. name" underneath. The inner panel calls paintMessage at its own size, and reload
 * updates the label and repaints.
 */
package art.client.GUI.components.devices.window.vms.general.status;

import art.client.models.Shared;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.vms.general.VmsGeneral;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.SwingConstants;

/**
 * One message the sign shows now, drawn as the sign shows it, with its number and name.
 */
public class PanelVmsGeneralStatusMessage extends FlatPanel {

	private final VmsGeneral device;
	private VmsGeneralCommandsMessage message;
	private final int index;
	private final FlatLabel label;
	private final FlatPanel panelImage;

	public PanelVmsGeneralStatusMessage(VmsGeneral device, Object message, int index) {
		this.device = device;
		// A value that is not a VmsGeneralCommandsMessage, including null, is treated as no
		// message.
		this.message = message instanceof VmsGeneralCommandsMessage ? (VmsGeneralCommandsMessage) message : null;
		this.index = index;
		label = new FlatLabel("");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		panelImage = new FlatPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintMessage(g, getWidth(), getHeight());
			}
		};
		setLayout(new BorderLayout());
		add(panelImage, BorderLayout.CENTER);
		add(label, BorderLayout.SOUTH);
		reload();
	}

	private void paintMessage(Graphics g, int w, int h) {
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, w, h);
		if (message == null || message.document == null || w <= 0 || h <= 0) {
			return;
		}
		// The scale fits the document into the panel with its proportions kept: a 96x48 document
		// in a 200x200 panel gives scale min(2.08, 4.17) ≈ 2.08, an image of 200x100, drawn at y =
		// 50.
		double scale = Math.min((double) w / Math.max(1, message.document.width), (double) h / Math.max(1, message.document.height));
		int iw = Math.max(1, (int) (message.document.width * scale));
		int ih = Math.max(1, (int) (message.document.height * scale));
		g.drawImage(message.document.getRealisticImage(device.getDeviceInformation(), iw, ih, true), (w - iw) / 2, (h - ih) / 2, null);
	}

	public void reload() {
		// Index 2 with name "Fog" gives "2. Fog"; a null name gives "2. "; no message shows the
		// translated "No message".
		String name = message == null ? Shared.getMessage("No message") : (message.name == null ? "" : message.name);
		label.setText(index + ". " + name);
		repaint();
	}

	public void timer() {
	}
}
