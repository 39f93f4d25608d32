/*
 * Shows one OSD picture's file, position, alignments and opacity, and binds every row except the
 * file to the picture's members, so edits change the object the canvas draws. The table starts
 * read-only; edit switches it while the file row stays locked. A null picture leaves the table
 * unchanged.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.cctv.camera.information.CameraInformationOSDPicture;

import java.awt.BorderLayout;

/**
 * Data of one OSD picture; while editing, changes go straight into the picture.
 */
public class PanelCameraInformationSnapshotDataPicture extends FlatPanel {

	/**
	 * The same names the canvas's align method checks; CENTER appears in both lists.
	 */
	private static final String[] HORIZONTAL = {"LEFT", "CENTER", "RIGHT"};
	private static final String[] VERTICAL = {"TOP", "CENTER", "BOTTOM"};
	private final FlatTableInput table;

	public PanelCameraInformationSnapshotDataPicture(CameraInformationOSDPicture picture) {
		table = new FlatTableInput(160);
		table.addTitle(Shared.getMessage("Picture"));
		table.addTextField(Shared.getMessage("File"));
		// Position is limited to -10000..10000.
		table.addNumericTextField(Shared.getMessage("X"), -10000, 10000);
		table.addNumericTextField(Shared.getMessage("Y"), -10000, 10000);
		table.addComboBox(Shared.getMessage("Horizontal alignment"), HORIZONTAL);
		table.addComboBox(Shared.getMessage("Vertical alignment"), VERTICAL);
		// The 0..100 range matches the canvas, which clamps to it and divides by 100.
		table.addNumericTextField(Shared.getMessage("Opacity"), 0, 100);
		table.setEditable(false);
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
		reload(picture);
	}

	public void edit(boolean value) {
		table.setEditable(value);
		// Re-locked after every switch, because making the whole table editable would unlock it.
		table.setEditable(Shared.getMessage("File"), false);
	}

	public void reload(CameraInformationOSDPicture picture) {
		if (picture == null) {
			return;
		}
		// The file is shown but not bound, so it cannot be changed from here.
		table.setValue(Shared.getMessage("File"), picture.fileName);
		table.setValue(Shared.getMessage("X"), picture.x);
		table.setValue(Shared.getMessage("Y"), picture.y);
		table.setValue(Shared.getMessage("Horizontal alignment"), picture.horizontalAlingment);
		table.setValue(Shared.getMessage("Vertical alignment"), picture.verticalAlingment);
		table.setValue(Shared.getMessage("Opacity"), picture.opacity);
		table.setField(Shared.getMessage("X"), picture, "x");
		table.setField(Shared.getMessage("Y"), picture, "y");
		table.setField(Shared.getMessage("Horizontal alignment"), picture, "horizontalAlingment");
		table.setField(Shared.getMessage("Vertical alignment"), picture, "verticalAlingment");
		table.setField(Shared.getMessage("Opacity"), picture, "opacity");
	}
}
