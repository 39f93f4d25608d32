/*
 * Shows one device's alarm history between two chosen dates. The constructor sets the pickers to
 * the last 24 hours and builds the columns. search() fetches all alarms in the range from the
 * transactions server on a background thread, keeps only those of this device and turns each into
 * an AlarmRow. It then replaces the table's rows on the Swing event thread. When the call fails, a
 * toast is shown and the table keeps its previous rows.
 */
package art.client.GUI.components.devices.window;

import art.client.GUI.components.ArticFlatPanel;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatToast;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarmHistorical;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

/**
 * The alarm history of the device between two dates (the last day at first), read from the
 * transactions server (InvokesTransactions.getAlarmsHistorical).
 */
public class PanelDeviceHistory extends ArticFlatPanel {

	private final Device device;
	private final FlatDatePicker datePickerFrom = new FlatDatePicker((byte) 0, 2, true, false);
	private final FlatDatePicker datePickerTo = new FlatDatePicker((byte) 0, 2, true, false);
	private final FlatButton buttonSearch = new FlatButton(Shared.getMessage("Get data"));
	/**
	 * Its columns read AlarmRow's public fields by name.
	 */
	private final FlatTableVerticalFilter table = new FlatTableVerticalFilter();

	/** One row of the table. */
	public static class AlarmRow {
		/**
		 * The table columns read these public fields by their names ("alarm", "activation",
		 * "deactivation", "duration").
		 */
		public String alarm;
		public String activation;
		public String deactivation;
		public String duration;

		AlarmRow(DeviceAlarmHistorical historical) {
			alarm = Shared.getMessage(historical.alarmName);
			// A timestamp of 0 or less is shown as empty; for example, an alarm that has not yet
			// ended has no deactivation text.
			activation = historical.timestampActivation > 0 ? Device.getDate(historical.timestampActivation) : "";
			deactivation = historical.timestampDeactivation > 0 ? Device.getDate(historical.timestampDeactivation) : "";
			// The duration is given only when both ends are known and in order. For example,
			// 3,725,000 ms is 3725 s, which shows as "1:02:05". Hours do not wrap, so 30 hours
			// shows as "30:00:00".
			if (historical.timestampActivation > 0 && historical.timestampDeactivation >= historical.timestampActivation) {
				long seconds = (historical.timestampDeactivation - historical.timestampActivation) / 1000;
				duration = String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
			} else {
				duration = "";
			}
		}
	}

	public PanelDeviceHistory(Device device) {
		super();
		this.device = device;
		long now = System.currentTimeMillis();
		// 24L keeps the product in long arithmetic; 86,400,000 ms sets the start to one day before
		// now.
		datePickerFrom.setTimestamp(now - 24L * 3600 * 1000);
		datePickerTo.setTimestamp(now);
		datePickerFrom.setPreferredSize(new Dimension(160, 26));
		datePickerTo.setPreferredSize(new Dimension(160, 26));
		buttonSearch.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/execute.png"));
		buttonSearch.addActionListener(evt -> search());

		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Alarm"), "alarm", 0.3F, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Activation"), "activation", 0.25F, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Deactivation"), "deactivation", 0.25F, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Duration"), "duration", 0.2F, false, true, 2));
		table.initialise();
		table.setEditable(false);

		FlatPanel panelSearch = new FlatPanel();
		panelSearch.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelSearch.add(new FlatLabel(Shared.getMessage("From")));
		panelSearch.add(datePickerFrom);
		panelSearch.add(new FlatLabel(Shared.getMessage("To")));
		panelSearch.add(datePickerTo);
		panelSearch.add(buttonSearch);

		setLayout(new BorderLayout());
		add(ArticFlatPanel.getPanelWith(panelSearch).withBottomBorder(), BorderLayout.NORTH);
		add(ArticFlatPanel.getPanelWithTitle(Shared.getMessage("Alarms history"), table), BorderLayout.CENTER);
	}

	private void search() {
		// Both values are read on the event thread before the task starts. The range is passed as
		// picked, with no check that from precedes to.
		long from = datePickerFrom.getTimestamp();
		long to = datePickerTo.getTimestamp();
		buttonSearch.setEnabled(false);
		CompletableFuture.supplyAsync(() -> {
			try {
				// The server call is not limited to this device, so the filter keeps only entries
				// whose deviceIdentifier equals this device's and drops null entries.
				return Arrays.stream(InvokesTransactions.getAlarmsHistorical(from, to))
						.filter(historical -> historical != null && device.getIdentifier().equals(historical.deviceIdentifier))
						.map(AlarmRow::new).collect(Collectors.toList());
			} catch (Exception e) {
				// The toast is posted to the event thread. Returning null tells the next step to
				// leave the table unchanged.
				SwingUtilities.invokeLater(() -> FlatToast.showToast(SwingUtilities.getWindowAncestor(this),
						Shared.getMessage("History cannot be read") + ": " + e.getMessage(), (byte) 2));
				return null;
			}
		}).thenAccept(rows -> SwingUtilities.invokeLater(() -> {
			// The button is re-enabled on both success and failure.
			buttonSearch.setEnabled(true);
			if (rows != null) {
				table.tableData.setData(rows);
				table.repaint();
			}
		}));
	}
}
