package art.client.GUI.components.devices.window.etdrtz.information;

import art.client.models.Shared;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.etd.EtdInformation;

import java.awt.BorderLayout;

import javax.swing.SwingConstants;

/**
 * The speed classes of the detector. The RTZ counters report their speed classes fixed, so there
 * is nothing to edit here (inferred: the information holds no speed limits).
 */
public class PanelEtdZaragozaInformationGeneralSpeedClassification extends FlatPanel {

	public PanelEtdZaragozaInformationGeneralSpeedClassification(EtdInformation information) {
		FlatLabel label = new FlatLabel(Shared.getMessage("Speed classes are fixed by the counter"));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		setLayout(new BorderLayout());
		add(label, BorderLayout.CENTER);
	}

	public void edit(boolean value) {
	}

	public void reload(EtdInformation information) {
	}
}
