/*
 * Fills a read-only input table from the device's status total and its last status timestamp. The
 * constructor adds the rows and reloads once; later refreshes depend on callers of reload. Rows
 * are found by their localized labels, so the label strings in the constructor and in reload must
 * match.
 */
package art.client.GUI.components.devices.window.etdrtz.status;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.status.EtdStatusLane;

import java.awt.BorderLayout;

/**
 * The detector's traffic for all lanes together: measurements, count, occupancy, speed and the
 * time of the data.
 */
public class PanelEtdZaragozaStatusGeneralDetail extends FlatPanel {

	private final Etd device;
	private final FlatTableInput table;

	public PanelEtdZaragozaStatusGeneralDetail(Etd device) {
		this.device = device;
		table = new FlatTableInput(200);
		table.addTitle(Shared.getMessage("Detail"), 26);
		table.addTextField(Shared.getMessage("Last update"), 24);
		table.addNumericTextField(Shared.getMessage("Total measurements"), 0, 0, 24);
		table.addNumericTextField(Shared.getMessage("Correct measurements"), 0, 0, 24);
		table.addNumericTextField(Shared.getMessage("Intensity"), 0, 0, 24);
		table.addTextField(Shared.getMessage("Occupancy"), 24);
		table.addTextField(Shared.getMessage("Speed"), 24);
		table.setMeasurementUnits(Shared.getMessage("Speed"), Shared.getMessage("km/h"), 75, 0);
		table.addTextField(Shared.getMessage("Error"), 24);
		table.setMeasurementUnits(Shared.getMessage("Error"), "%", 75, 0);
		table.setEditable(false);
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
		// Fills the rows as soon as they exist.
		reload();
	}

	/**
	 * Hands out the live table itself, so anything a caller changes shows in this panel.
	 */
	public FlatTableInput getTable() {
		return table;
	}

	public void reload() {
		long timestamp = device.getLastTimestampStatusUpdate();
		// A timestamp of zero or less counts as no update and blanks the row.
		table.setValue(Shared.getMessage("Last update"), timestamp > 0 ? Device.getDate(timestamp) : "");
		EtdStatusLane total = device.getDeviceStatus() == null ? null : device.getDeviceStatus().total;
		// Without a status or a total, the counter rows keep what they showed before; only the
		// time row has been refreshed.
		if (total == null) {
			return;
		}
		table.setValue(Shared.getMessage("Total measurements"), total.totalMeasurements);
		table.setValue(Shared.getMessage("Correct measurements"), total.correctMeasurements);
		table.setValue(Shared.getMessage("Intensity"), total.counting);
		table.setValue(Shared.getMessage("Occupancy"), String.valueOf(total.occupancy));
		// One decimal in the default locale: 52.36 becomes "52.4".
		table.setValue(Shared.getMessage("Speed"), String.format("%.1f", total.speed));
		table.setValue(Shared.getMessage("Error"), total.errorPercentage());
	}
}
