/*
 * Shows each lane of the device's status as one row of a read-only filter table. reload records
 * the status timestamp and replaces the table data with the lane list. timer reloads only when
 * that timestamp has moved, so an unchanged status causes no rebuild.
 */
package art.client.GUI.components.devices.window.etdrtz.status;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.status.EtdStatusLane;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * The latest traffic of every lane in one table, refreshed by the status timer.
 */
public class PanelEtdZaragozaStatusRealtime extends FlatPanel {

	private final Etd device;
	private final FlatTableVerticalFilter table = new FlatTableVerticalFilter();
	/**
	 * Holds -1 until the constructor's reload stores the first timestamp.
	 */
	private long lastTimestamp = -1;

	public PanelEtdZaragozaStatusRealtime(Etd device) {
		this.device = device;
		// The second argument of each column is a key. The keys counting, occupancy, speed and
		// correctMeasurements are also the EtdStatusLane field names read in the detail panel's
		// reload.
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Lane"), "number", 0.2f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Intensity"), "counting", 0.2f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Occupancy"), "occupancy", 0.2f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Speed"), "speed", 0.2f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Correct measurements"), "correctMeasurements", 0.2f, false, true, 2));
		table.initialise();
		table.setEditable(false);
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
		reload();
	}

	public void reload() {
		// Stored before the lanes are read, so timer will not reload again for a timestamp already
		// seen here.
		lastTimestamp = device.getLastTimestampStatusUpdate();
		// A missing status or lane list gives an empty table rather than leaving the old rows.
		List<EtdStatusLane> llane = device.getDeviceStatus() == null || device.getDeviceStatus().llane == null ? new ArrayList<>() : device.getDeviceStatus().llane;
		table.tableData.setData(llane.toArray());
		table.repaint();
	}

	public void timer() {
		// With 1000 stored and 1000 on the device, nothing happens. With 1500 on the device,
		// reload runs and stores 1500. Any difference counts, including an older timestamp.
		if (device.getLastTimestampStatusUpdate() != lastTimestamp) {
			reload();
		}
	}
}
