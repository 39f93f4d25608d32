/*
 * Builds a read-only table from one EtdStatusLane at construction: a title and one row per speed
 * count, then a title and one row per length count. The panel has no reload, so showing newer
 * counts means building a new panel.
 */
package art.client.GUI.components.devices.window.etdrtz.status;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.etd.status.EtdStatusLane;

import java.awt.BorderLayout;

/**
 * The vehicles of a lane or section per speed class and per length class.
 */
public class PanelEtdZaragozaStatusTrafficSpeedXlLengthClassification extends FlatPanel {

	public PanelEtdZaragozaStatusTrafficSpeedXlLengthClassification(EtdStatusLane lane) {
		FlatTableInput table = new FlatTableInput(200);
		table.addTitle(Shared.getMessage("Speed classes"), 26);
		// The null checks sit in the loop condition, so a null lane or a null array leaves just
		// the title. A three-element array gives the rows Speed class 1 to 3.
		for (int i = 0; lane != null && lane.speeds != null && i < lane.speeds.length; i++) {
			String row = Shared.getMessage("Speed class") + " " + (i + 1);
			table.addTextField(row, 24);
			table.setValue(row, lane.speeds[i]);
		}
		table.addTitle(Shared.getMessage("Length classes"), 26);
		for (int i = 0; lane != null && lane.lengths != null && i < lane.lengths.length; i++) {
			String row = Shared.getMessage("Length class") + " " + (i + 1);
			table.addTextField(row, 24);
			table.setValue(row, lane.lengths[i]);
		}
		table.setEditable(false);
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
	}
}
