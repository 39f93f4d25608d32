/*
 * Shows one OSD text's string, font, size, position, alignments and colours, binding every row to
 * the text's members so edits change the object the canvas draws. Unlike the picture panel, no row
 * stays locked while editing. A null text leaves the table unchanged.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.cctv.camera.information.CameraInformationOSDText;

import java.awt.BorderLayout;

/**
 * Data of one OSD text; while editing, changes go straight into the text (the canvas repaints
 * every second).
 */
public class PanelCameraInformationSnapshotDataText extends FlatPanel {

	private static final String[] HORIZONTAL = {"LEFT", "CENTER", "RIGHT"};
	private static final String[] VERTICAL = {"TOP", "CENTER", "BOTTOM"};
	private final FlatTableInput table;

	public PanelCameraInformationSnapshotDataText(CameraInformationOSDText text) {
		table = new FlatTableInput(160);
		table.addTitle(Shared.getMessage("Text"));
		table.addTextField(Shared.getMessage("Text"));
		table.addTextField(Shared.getMessage("Font"));
		// Sizes run from 1 to 500. The canvas's fallback to 12 for sizes of 0 or less cannot be
		// reached from this field.
		table.addNumericTextField(Shared.getMessage("Font size"), 1, 500);
		// Position is limited to -10000..10000, as in the picture panel.
		table.addNumericTextField(Shared.getMessage("X"), -10000, 10000);
		table.addNumericTextField(Shared.getMessage("Y"), -10000, 10000);
		table.addComboBox(Shared.getMessage("Horizontal alignment"), HORIZONTAL);
		table.addComboBox(Shared.getMessage("Vertical alignment"), VERTICAL);
		// Colours are typed as hex, "#RRGGBB" or "#RRGGBBAA", and read by the canvas's color
		// method. An unreadable foreground draws white, and an unreadable background draws no box.
		table.addTextField(Shared.getMessage("Foreground"));
		table.addTextField(Shared.getMessage("Background"));
		table.setEditable(false);
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
		reload(text);
	}

	public void edit(boolean value) {
		table.setEditable(value);
	}

	public void reload(CameraInformationOSDText text) {
		if (text == null) {
			return;
		}
		table.setValue(Shared.getMessage("Text"), text.text);
		table.setValue(Shared.getMessage("Font"), text.fontName);
		table.setValue(Shared.getMessage("Font size"), text.fontSize);
		table.setValue(Shared.getMessage("X"), text.x);
		table.setValue(Shared.getMessage("Y"), text.y);
		table.setValue(Shared.getMessage("Horizontal alignment"), text.horizontalAlingment);
		table.setValue(Shared.getMessage("Vertical alignment"), text.verticalAlingment);
		table.setValue(Shared.getMessage("Foreground"), text.foreground);
		table.setValue(Shared.getMessage("Background"), text.background);
		table.setField(Shared.getMessage("Text"), text, "text");
		table.setField(Shared.getMessage("Font"), text, "fontName");
		table.setField(Shared.getMessage("Font size"), text, "fontSize");
		table.setField(Shared.getMessage("X"), text, "x");
		table.setField(Shared.getMessage("Y"), text, "y");
		table.setField(Shared.getMessage("Horizontal alignment"), text, "horizontalAlingment");
		table.setField(Shared.getMessage("Vertical alignment"), text, "verticalAlingment");
		table.setField(Shared.getMessage("Foreground"), text, "foreground");
		table.setField(Shared.getMessage("Background"), text, "background");
	}
}
