package art.client.GUI.components.window.vms.overview;

import art.client.models.Shared;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.vms.general.VmsGeneral;
import art.library.model.devices.vms.general.VmsGeneralStatus;
import art.library.model.devices.vms.general.status.VmsGeneralStatusMessage;
import art.library.vmsboard.VmsBoard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Overview of one sign: what it shows now (the first current message, drawn at 4 pixels per LED)
 * and, with withTable, one line per current message (name and time).
 */
public class PanelVmsOverviewCell extends FlatPanel {

	private static final int ROW_HEIGHT = 24;

	private final VmsGeneral vms;
	private final boolean withTable;

	public PanelVmsOverviewCell(VmsGeneral vms, boolean withTable) {
		this.vms = vms;
		this.withTable = withTable;
		initialise();
	}

	private List<VmsGeneralStatusMessage> getMessages() {
		VmsGeneralStatus status = vms.getDeviceStatus();
		return status != null && status.lmessage != null ? status.lmessage : new ArrayList<VmsGeneralStatusMessage>();
	}

	private void initialise() {
		setLayout(new BorderLayout());
		add(new FlatLabel(vms.toString()), BorderLayout.NORTH);
		add(new Board(), BorderLayout.CENTER);
		if (withTable) {
			FlatPanel table = new FlatPanel();
			table.setLayout(new GridLayout(0, 2));
			table.add(new FlatLabel(Shared.getMessage("Message")));
			table.add(new FlatLabel(Shared.getMessage("Time")));
			for (VmsGeneralStatusMessage message : getMessages()) {
				table.add(new FlatLabel(message.name != null ? message.name : ""));
				table.add(new FlatLabel(String.valueOf(message.time)));
			}
			add(table, BorderLayout.SOUTH);
		}
	}

	/** Height of the message lines under the board (0 without them). */
	public int getDimensionHeightTable() {
		return withTable ? (getMessages().size() + 2) * ROW_HEIGHT : ROW_HEIGHT;
	}

	private class Board extends FlatPanel {
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(Color.black);
			g.fillRect(0, 0, getWidth(), getHeight());
			List<VmsGeneralStatusMessage> lmessage = getMessages();
			if (lmessage.isEmpty() || lmessage.get(0).document == null) {
				return;
			}
			try {
				int width = vms.getDeviceInformation().getResolutionWidth();
				int height = vms.getDeviceInformation().getResolutionHeight();
				BufferedImage image = VmsBoard.render(lmessage.get(0).document, width, height, true);
				if (image != null) {
					g.drawImage(image, 0, 0, width * 4, height * 4, null);
				}
			} catch (Exception e) {
			}
		}
	}
}
