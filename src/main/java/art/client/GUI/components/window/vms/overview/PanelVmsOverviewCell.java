/*
 * Builds one cell of the VMS overview from a sign: the image panel reads the device status each
 * time it paints, so a repaint alone shows the current message. reload copies the same status into
 * the table and then repaints, so one reload call updates both parts. The first message in the
 * status list is the one taken as shown.
 */
package art.client.GUI.components.window.vms.overview;

import art.client.GUI.components.devices.window.PanelDeviceStatusGeneral;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.vms.general.VmsGeneral;
import art.library.model.devices.vms.general.VmsGeneralStatus;
import art.library.model.devices.vms.general.status.VmsGeneralStatusMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;

/**
 * One sign in the overview: the message it shows now, drawn as the sign shows it, and (with
 * detail) a small table with its name, state, priority and brightness.
 */
public class PanelVmsOverviewCell extends FlatPanel {

	private final VmsGeneral device;
	private final FlatTableInput table;
	private final FlatPanel panelImage;

	public PanelVmsOverviewCell(VmsGeneral device, boolean detail) {
		this.device = device;
		// Paints black first, so an empty or unreadable message still leaves a black sign face
		// rather than stale pixels.
		panelImage = new FlatPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintMessage(g, getWidth(), getHeight());
			}
		};
		// The table is always built and filled, even without detail, so reload can write to it in
		// either case.
		table = new FlatTableInput(120);
		table.addTextField(Shared.getMessage("Name"), 24);
		table.addTextField(Shared.getMessage("Status"), 24);
		table.addTextField(Shared.getMessage("Message"), 24);
		table.addTextField(Shared.getMessage("Priority"), 24);
		table.addTextField(Shared.getMessage("Brightness"), 24);
		table.addTextField(Shared.getMessage("Last status update"), 24);
		table.setEditable(false);
		setLayout(new BorderLayout());
		add(panelImage, BorderLayout.CENTER);
		if (detail) {
			add(table.getScrollPane(), BorderLayout.SOUTH);
			// A preferred width of 0 is harmless here, because BorderLayout stretches the south
			// component to the cell's width.
			table.getScrollPane().setPreferredSize(new java.awt.Dimension(0, getDimensionHeightTable()));
		}
		reload();
	}

	/** Height of the detail table. */
	public int getDimensionHeightTable() {
		return table.getDimensionHeight();
	}

	private VmsGeneralStatusMessage message() {
		VmsGeneralStatus status = device.getDeviceStatus();
		// No status, a null list or an empty list all give null, which the paint and table code
		// read as no message.
		return status == null || status.lmessage == null || status.lmessage.isEmpty() ? null : status.lmessage.get(0);
	}

	private void paintMessage(Graphics g, int w, int h) {
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, w, h);
		VmsGeneralStatusMessage message = message();
		if (message == null || message.document == null || w <= 0 || h <= 0) {
			return;
		}
		// Scales to fit while keeping the aspect ratio. For a 200x100 panel and a 96x32 document,
		// scale = min(2.083, 3.125) = 2.083, giving a 200x66 image drawn at (0, 17). Math.max(1,
		// ...) keeps a zero document size from dividing by zero.
		double scale = Math.min((double) w / Math.max(1, message.document.width), (double) h / Math.max(1, message.document.height));
		int iw = Math.max(1, (int) (message.document.width * scale));
		int ih = Math.max(1, (int) (message.document.height * scale));
		g.drawImage(message.document.getRealisticImage(device.getDeviceInformation(), iw, ih, true), (w - iw) / 2, (h - ih) / 2, null);
	}

	public VmsGeneral getDevice() {
		return device;
	}

	public void reload() {
		VmsGeneralStatus status = device.getDeviceStatus();
		VmsGeneralStatusMessage message = message();
		table.setValue(Shared.getMessage("Name"), device.toString());
		table.setValue(Shared.getMessage("Status"), PanelDeviceStatusGeneral.getStatusText(device.getStatus()));
		table.setValue(Shared.getMessage("Message"), message == null ? Shared.getMessage("No message") : message.name);
		table.setValue(Shared.getMessage("Priority"), status == null ? "" : status.priority);
		// Brightness mode 1 shows "Automatic"; any other mode shows the numeric level.
		table.setValue(Shared.getMessage("Brightness"), status == null ? "" : (status.brightnessMode == 1 ? Shared.getMessage("Automatic") : String.valueOf(status.brightnessLevel)));
		long timestamp = device.getLastTimestampStatusUpdate();
		// A timestamp of zero or less means there has been no update, so the field is left empty.
		table.setValue(Shared.getMessage("Last status update"), timestamp > 0 ? Device.getDate(timestamp) : "");
		repaint();
	}
}
