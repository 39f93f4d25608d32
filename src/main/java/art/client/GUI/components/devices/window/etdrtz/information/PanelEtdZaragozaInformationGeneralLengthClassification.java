/*
 * Shows the length limits of an EtdInformation as one text row in an input table, and writes the
 * typed text back when editing ends. reload stores the information and renders its list.
 * edit(false) parses the row with parse and writes the result into whichever information reload
 * stored last, so the object that should receive the edit must be the one last reloaded.
 */
package art.client.GUI.components.devices.window.etdrtz.information;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.etd.EtdInformation;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * The upper limits of the vehicle length classes, written as "5, 10, 15"; while editing the
 * typed limits go into the information.
 */
public class PanelEtdZaragozaInformationGeneralLengthClassification extends FlatPanel {

	private EtdInformation information;
	private final FlatTableInput table;
	/**
	 * The localized label is both the row's title and the key that setValue and getValue use to
	 * find the row, so every access must use this one string.
	 */
	private final String row = Shared.getMessage("Length classes");

	public PanelEtdZaragozaInformationGeneralLengthClassification(EtdInformation information) {
		table = new FlatTableInput(200);
		table.addTitle(Shared.getMessage("Length classification"));
		table.addTextField(row);
		table.setMeasurementUnits(row, Shared.getMessage("m"), 75, 0);
		table.setEditable(false);
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
		reload(information);
	}

	public void edit(boolean value) {
		// Saves only on the switch out of editing, and checks before setEditable(false) changes
		// the state. A second edit(false) finds the table read-only and writes nothing.
		if (!value && table.isEditable() && information != null) {
			information.lLengthClassification = parse(String.valueOf(table.getValue(row)));
		}
		table.setEditable(value);
	}

	public void reload(EtdInformation information) {
		this.information = information;
		List<String> values = new ArrayList<>();
		// Null information or a null list shows an empty row.
		if (information != null && information.lLengthClassification != null) {
			for (Integer limit : information.lLengthClassification) {
				values.add(String.valueOf(limit));
			}
		}
		table.setValue(row, String.join(", ", values));
	}

	/** "5, 10, 15" -> [5, 10, 15]; parts that are not whole numbers are left out. */
	static List<Integer> parse(String text) {
		List<Integer> limits = new ArrayList<>();
		// "5; 10 x 15" splits into "5", "10", "x" and "15" and gives [5, 10, 15]. Pieces that
		// Integer.valueOf rejects, such as "x" or a number beyond int range, raise
		// NumberFormatException and are skipped.
		for (String part : text.split("[,;\\s]+")) {
			try {
				limits.add(Integer.valueOf(part.trim()));
			} catch (NumberFormatException e) {
			}
		}
		return limits;
	}
}
