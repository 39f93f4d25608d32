/*
 * Paints a black panel with a given image centred at its own size; setImage replaces the image and
 * repaints.
 */
package art.client.GUI.components.devices.window.vms.general.actions.messages;

import art.library.gui.flat.FlatPanel;
import art.library.model.devices.vms.general.VmsGeneralInformation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * The preview of a message as the sign shows it: the image rendered for the panel's size.
 */
public class PanelRealistic extends FlatPanel {

	private final VmsGeneralInformation vmsGeneralInformation;
	private BufferedImage image = null;

	public PanelRealistic(VmsGeneralInformation vmsGeneralInformation) {
		this.vmsGeneralInformation = vmsGeneralInformation;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
		// The image is not resized, so the caller must render it at the size it wants shown.
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (image != null) {
			// Centred without scaling: a 200x100 image in a 300x150 panel is drawn at (50, 25); a
			// larger image gets negative offsets and is cropped on every side.
			g.drawImage(image, (getWidth() - image.getWidth()) / 2, (getHeight() - image.getHeight()) / 2, null);
		}
	}
}
