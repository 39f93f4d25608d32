/*
 * Shows one message slot of a sequence as a black panel with the message scaled to the sign's
 * proportions, plus a slot button and a Remove button. setVmsGeneralCommandsMessage fills the slot
 * and renames its button, clearMessage empties it, and each repaints. Remove clears the slot first
 * and only then tells the listener the slot index. The slot button gets no action here; its name
 * carries the index as text.
 */
package art.client.GUI.components.devices.window.vms.general.actions.messages;

import art.client.GUI.components.devices.window.vms.general.actions.PanelVmsGeneralCommandsMessages;
import art.client.GUI.components.devices.window.vms.general.actions.PanelVmsMessagesListener;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.vms.general.VmsGeneralInformation;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;
import art.library.vmsboard.BoardDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * One message slot of a sequence: the message drawn as the sign shows it. Its button (named by the
 * slot index) opens the message library; the remove button empties the slot.
 */
public class PanelMessage extends FlatPanel {

	/**
	 * Public so the composer can reach it; its name is the slot index as text.
	 */
	public FlatButton buttonMessage = null;
	private FlatButton buttonRemove = null;
	private final int index;
	private final int width;
	private final int height;
	private VmsGeneralInformation information = null;
	private VmsGeneralCommandsMessage vmsGeneralCommandsMessage = null;
	private PanelVmsMessagesListener listener = null;
	private final FlatPanel panelImage;

	/**
	 * width and height are the sign's size used for proportions; 0 or less falls back to the
	 * document's own size.
	 */
	public PanelMessage(PanelVmsGeneralCommandsMessages parent, VmsGeneralInformation information, int width, int height, int index) {
		this.information = information;
		this.width = width;
		this.height = height;
		this.index = index;
		panelImage = new FlatPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				// Drawn on each paint at the panel's current size, so resizing rescales the
				// message.
				paintMessage(g, getWidth(), getHeight());
			}
		};
		// The label is 1-based: slot 0 reads "Message 1".
		buttonMessage = new FlatButton(Shared.getMessage("Message") + " " + (index + 1));
		buttonMessage.setName(String.valueOf(index));
		buttonRemove = new FlatButton(Shared.getMessage("Remove"));
		buttonRemove.addActionListener(e -> {
			// Cleared before the listener is told, so the listener sees an empty slot.
			clearMessage();
			if (listener != null) {
				listener.removeVmsMessage(index);
			}
		});
		FlatPanel panelButtons = new FlatPanel();
		panelButtons.setLayout(new BorderLayout());
		panelButtons.add(buttonMessage, BorderLayout.CENTER);
		panelButtons.add(buttonRemove, BorderLayout.EAST);
		setLayout(new BorderLayout());
		add(panelImage, BorderLayout.CENTER);
		add(panelButtons, BorderLayout.SOUTH);
	}

	private void paintMessage(Graphics g, int w, int h) {
		g.setColor(Color.BLACK);
		// The background is filled even when there is nothing to draw, so an empty slot shows
		// black.
		g.fillRect(0, 0, w, h);
		if (vmsGeneralCommandsMessage == null || vmsGeneralCommandsMessage.document == null || w <= 0 || h <= 0) {
			return;
		}
		// Keeps the sign's proportions (its resolution, or the document's own size).
		BoardDocument document = vmsGeneralCommandsMessage.document;
		double rw = width > 0 ? width : document.width;
		double rh = height > 0 ? height : document.height;
		// The smaller ratio fits the whole sign. For a 96x32 sign in a 300x150 panel the scale is
		// min(3.125, 4.6875) = 3.125, giving a 300x100 image drawn at (0, 25).
		double scale = Math.min(w / rw, h / rh);
		// At least 1 pixel, so a very small panel never asks for a zero-sized image.
		int iw = Math.max(1, (int) (rw * scale));
		int ih = Math.max(1, (int) (rh * scale));
		BufferedImage image = document.getRealisticImage(information, iw, ih, true);
		// Centred; the integer halves put any odd leftover pixel on the right or bottom.
		g.drawImage(image, (w - iw) / 2, (h - ih) / 2, null);
	}

	public void setListener(PanelVmsMessagesListener listener) {
		this.listener = listener;
	}

	public VmsGeneralCommandsMessage getVmsGeneralCommandsMessage() {
		return vmsGeneralCommandsMessage;
	}

	public void setVmsGeneralCommandsMessage(VmsGeneralInformation information, VmsGeneralCommandsMessage vmsGeneralCommandsMessage) {
		// The sign information is replaced as well, so later paints render with the information
		// passed in here.
		this.information = information;
		this.vmsGeneralCommandsMessage = vmsGeneralCommandsMessage;
		// A message without a name keeps the slot label, for example "Message 2".
		buttonMessage.setText(vmsGeneralCommandsMessage != null && vmsGeneralCommandsMessage.name != null ? vmsGeneralCommandsMessage.name : Shared.getMessage("Message") + " " + (index + 1));
		repaint();
	}

	public void clearMessage() {
		// The stored sign information is kept; only the message and the label are reset.
		vmsGeneralCommandsMessage = null;
		buttonMessage.setText(Shared.getMessage("Message") + " " + (index + 1));
		repaint();
	}
}
