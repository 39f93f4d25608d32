/*
 * Read-only two-row table with the number of OSD texts and pictures in a snapshot; the constructor
 * fills it through reload. A null snapshot, or one without OSD, leaves the earlier counts in
 * place.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.cctv.camera.information.CameraInformationSnapshot;

import java.awt.BorderLayout;

/**
 * Data of the whole snapshot: how many texts and pictures its OSD holds.
 */
public class PanelCameraInformationSnapshotDataGeneral extends FlatPanel {

	private final FlatTableInput table;

	public PanelCameraInformationSnapshotDataGeneral(CameraInformationSnapshot cameraInformationSnapshot) {
		table = new FlatTableInput(160);
		table.addTitle(Shared.getMessage("Snapshot"));
		table.addTextField(Shared.getMessage("Texts"));
		table.addTextField(Shared.getMessage("Pictures"));
		table.setEditable(false);
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
		reload(cameraInformationSnapshot);
	}

	/** The counts are never edited here. */
	public void edit(boolean value) {
	}

	public void reload(CameraInformationSnapshot cameraInformationSnapshot) {
		if (cameraInformationSnapshot == null || cameraInformationSnapshot.OSD == null) {
			return;
		}
		// Only the list sizes are shown, so adding or removing items shows up only on the next
		// reload.
		table.setValue(Shared.getMessage("Texts"), cameraInformationSnapshot.OSD.lText.size());
		table.setValue(Shared.getMessage("Pictures"), cameraInformationSnapshot.OSD.lPicture.size());
	}
}
