/*
 * Draws one message as a library tile at an integer zoom with its name below, and tells a listener
 * when the tile is selected, accepted or renamed. Mouse clicks on the image and on the name share
 * one handler: a double click on the name renames, a double click on the image accepts, and any
 * other click selects. Selection shows as a 2-pixel border, orange when selected and dark gray
 * otherwise.
 */
package art.client.GUI.components.devices.window.vms.general.actions.messages;

import art.client.models.Shared;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * One tile of the message library: the message drawn at the zoom, and its name below. A click
 * selects it, a double click accepts it, a double click on the name renames it.
 */
public class PanelVmsGraphic extends FlatPanel {

	private VmsGeneralCommandsMessage vmsGeneralCommandsMessage = null;
	private PanelVmsGraphicListener listener = null;
	/**
	 * Whole-pixel zoom factor, kept at 1 or more by setZoom.
	 */
	private int zoom = 1;
	private boolean selected = false;
	private final FlatLabel labelName;
	private final FlatPanel panelImage;

	public PanelVmsGraphic(VmsGeneralCommandsMessage vmsGeneralCommandsMessage) {
		this.vmsGeneralCommandsMessage = vmsGeneralCommandsMessage;
		panelImage = new FlatPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintMessage(g);
			}
		};
		labelName = new FlatLabel("");
		labelName.setHorizontalAlignment(SwingConstants.CENTER);
		setLayout(new BorderLayout());
		add(panelImage, BorderLayout.CENTER);
		add(labelName, BorderLayout.SOUTH);
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Swing reports the first click of a double click with a count of 1, so a double
				// click also selects the tile before it renames or accepts it.
				if (e.getClickCount() == 2 && e.getSource() == labelName) {
					rename();
				} else if (e.getClickCount() == 2) {
					if (listener != null) {
						listener.accepted(PanelVmsGraphic.this.vmsGeneralCommandsMessage);
					}
				} else {
					select();
				}
			}
		};
		panelImage.addMouseListener(mouse);
		labelName.addMouseListener(mouse);
		// Runs through the setter so the name label is filled; setSelected(false) then draws the
		// unselected border.
		setVmsGeneralCommandsMessage(vmsGeneralCommandsMessage);
		setSelected(false);
	}

	private void paintMessage(Graphics g) {
		g.setColor(Color.BLACK);
		// The image panel is cleared to black, so a tile with no document is plain black.
		g.fillRect(0, 0, panelImage.getWidth(), panelImage.getHeight());
		if (vmsGeneralCommandsMessage == null || vmsGeneralCommandsMessage.document == null) {
			return;
		}
		// The size is the message's size times the zoom: 96x32 at zoom 2 gives 192x64, drawn from
		// the top-left corner without centring; at least 1 pixel.
		int w = Math.max(1, vmsGeneralCommandsMessage.width * zoom);
		int h = Math.max(1, vmsGeneralCommandsMessage.height * zoom);
		g.drawImage(vmsGeneralCommandsMessage.document.getRealisticImage(w, h, zoom > 1), 0, 0, null);
	}

	private void rename() {
		String name = JOptionPane.showInputDialog(this, Shared.getMessage("Name"), vmsGeneralCommandsMessage.name);
		// Cancel, an empty name or a missing listener leaves the name unchanged; the name is
		// trimmed before it is stored and shown.
		if (name != null && !name.trim().isEmpty() && listener != null) {
			listener.name(vmsGeneralCommandsMessage, name.trim());
			labelName.setText(name.trim());
		}
	}

	public VmsGeneralCommandsMessage getVmsGeneralCommandsMessage() {
		return vmsGeneralCommandsMessage;
	}

	public void setVmsGeneralCommandsMessage(VmsGeneralCommandsMessage vmsGeneralCommandsMessage) {
		this.vmsGeneralCommandsMessage = vmsGeneralCommandsMessage;
		// A null message or a null name shows an empty label.
		labelName.setText(vmsGeneralCommandsMessage == null || vmsGeneralCommandsMessage.name == null ? "" : vmsGeneralCommandsMessage.name);
		repaint();
	}

	public void setListener(PanelVmsGraphicListener listener) {
		this.listener = listener;
	}

	public void setZoom(int zoom) {
		// Values below 1 become 1: setZoom(0) draws at zoom 1.
		this.zoom = Math.max(1, zoom);
		repaint();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean value) {
		selected = value;
		setBorder(BorderFactory.createLineBorder(value ? Color.ORANGE : Color.DARK_GRAY, 2));
		repaint();
	}

	/** Selects the tile and tells the listener, as a click does. */
	public void select() {
		setSelected(true);
		if (listener != null) {
			listener.selected(vmsGeneralCommandsMessage, this);
		}
	}
}
