/*
 * Shows a camera's status in a read-only table: a status row, a last-update row, and one row per
 * transcoder saying whether the camera's video is shared there. The constructor builds the fixed
 * rows and calls reload once. After that, timer compares the device's status timestamp with the
 * one saved by the last reload and reloads only when they differ. Transcoder rows are rebuilt on
 * each reload, and their labels are kept in transcoderRows so the next reload can remove exactly
 * those rows.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.PanelDeviceStatusGeneral;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.status.CameraStatusTranscoder;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Status of a camera: its state, the time of the last update and whether its video is shared on
 * each transcoder. Redrawn when the device reports a newer status.
 */
public class PanelCameraStatus extends ArticPanel {

	private Camera device = null;
	private FlatTableInput table = null;
	private final List<String> transcoderRows = new ArrayList<>();
	private long lastTimestampStatusUpdate = -1;

	public PanelCameraStatus(Camera device) {
		this.device = device;
		table = new FlatTableInput(200);
		table.addTitle(Shared.getMessage("Status"));
		table.addTextField(Shared.getMessage("Status"));
		table.addTextField(Shared.getMessage("Last update"));
		table.addTitle(Shared.getMessage("Transcoders"));
		table.setEditable(false);
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
		reload();
	}

	@Override
	public void reload() {
		// The timestamp is saved before the rows are filled, so the next timer check compares
		// against the status this reload drew.
		lastTimestampStatusUpdate = device.getLastTimestampStatusUpdate();
		table.setValue(Shared.getMessage("Status"), PanelDeviceStatusGeneral.getStatusText(device.getStatus()));
		// A timestamp of 0 or less leaves the cell empty instead of showing a date.
		table.setValue(Shared.getMessage("Last update"), lastTimestampStatusUpdate > 0 ? Device.getDate(lastTimestampStatusUpdate) : "");
		// The previous reload's transcoder rows are removed first, so a transcoder that left the
		// status disappears and a label is never added twice.
		for (String row : transcoderRows) {
			table.removeComponent(row);
		}
		transcoderRows.clear();
		if (device.getDeviceStatus() != null) {
			for (CameraStatusTranscoder transcoder : device.getDeviceStatus().ltranscoder) {
				String row = transcoder.transcoder;
				// Entries without a transcoder name are skipped, and for a repeated name only the
				// first entry counts. For example, "T1" shared followed by "T1" not shared shows
				// "Shared".
				if (row == null || transcoderRows.contains(row)) {
					continue;
				}
				table.addTextField(row);
				table.setValue(row, Shared.getMessage(transcoder.shared ? "Shared" : "Not shared"));
				transcoderRows.add(row);
			}
		}
		// Called again because the transcoder rows were added after the constructor's setEditable
		// call.
		table.setEditable(false);
	}

	@Override
	public void grants() {
	}

	@Override
	public void help() {
	}

	@Override
	public void timer() {
		// Any difference triggers a reload, including an older timestamp, not only a newer one.
		if (device.getLastTimestampStatusUpdate() != lastTimestampStatusUpdate) {
			reload();
		}
	}

	@Override
	public void print() {
	}

	@Override
	public void edit(boolean value) {
	}

	@Override
	public void selection() {
	}

	@Override
	public void deselection() {
	}
}
