/*
 * Builds a window with two tabs: the current alarms with two filter check boxes and three actions,
 * and a history tab that loads one local day of alarms only when Search is pressed. The check
 * boxes write into the AlarmsFilter that the alarms table also holds and then reload the table.
 * Each action sends the selected alarms to InvokesAlarm and writes the new state into the returned
 * Alarm objects before repainting, so the rows change without waiting for the next poll. The
 * window's timer forwards to the alarms table; help and edit do nothing.
 */
package art.client.GUI.components.alarms;

import art.client.GUI.components.alarms.filtering.refactor.AlarmsFilter;
import art.client.GUI.components.alarms.table.AlarmWrapper;
import art.client.GUI.components.alarms.table.AlarmsFilterTable;
import art.client.GUI.components.window.ArticWindow;
import art.client.invokes.InvokesAlarm;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.transactions.alarms.Alarm;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The alarms manager: the current alarms (AlarmsFilterTable, updated every second) with their
 * validate, enable and disable actions (InvokesAlarm), and the alarm history of a day.
 */
public class WindowAlarmsManagement extends ArticWindow {

	/**
	 * The table is built on this same filter object, so changing its fields and calling
	 * alarmsTable.reload changes which rows are shown.
	 */
	private final AlarmsFilter filter = new AlarmsFilter(Shared.getMessage("Alarms"));
	private final AlarmsFilterTable alarmsTable = new AlarmsFilterTable(filter);
	private final FlatDatePicker pickerDay = new FlatDatePicker((byte) 0, 0, false);
	private final FlatTableVerticalFilter tableHistory = new FlatTableVerticalFilter();

	public WindowAlarmsManagement() {
		super();
		setTitle(Shared.getMessage("Alarms manager"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/alarm.png"));

		FlatButton buttonValidate = new FlatButton(Shared.getMessage("&Validate"));
		buttonValidate.addActionListener(evt -> validateSelected());
		FlatButton buttonEnable = new FlatButton(Shared.getMessage("&Enable"));
		buttonEnable.addActionListener(evt -> enableSelected());
		FlatButton buttonDisable = new FlatButton(Shared.getMessage("&Disable"));
		buttonDisable.addActionListener(evt -> disableSelected());
		addButtonMenu(buttonValidate, buttonEnable, buttonDisable);

		FlatCheckBox checkActive = new FlatCheckBox(Shared.getMessage("Only active"));
		checkActive.addActionListener(evt -> {
			filter.onlyActive = checkActive.isSelected();
			alarmsTable.reload();
		});
		FlatCheckBox checkNotValidated = new FlatCheckBox(Shared.getMessage("Only not validated"));
		checkNotValidated.addActionListener(evt -> {
			filter.onlyNotValidated = checkNotValidated.isSelected();
			alarmsTable.reload();
		});
		FlatPanel panelFilter = new FlatPanel();
		panelFilter.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelFilter.add(checkActive);
		panelFilter.add(checkNotValidated);
		FlatPanel panelAlarms = new FlatPanel();
		panelAlarms.setLayout(new BorderLayout());
		panelAlarms.add(panelFilter, BorderLayout.NORTH);
		// In a tabbed pane of its own, the table titles its tab "name (n)"
		FlatTabbedPane tabbedAlarms = new FlatTabbedPane();
		tabbedAlarms.allowTitleChange(false);
		tabbedAlarms.addTab(filter.name, alarmsTable);
		panelAlarms.add(tabbedAlarms, BorderLayout.CENTER);

		tableHistory.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Device"), "deviceIdentifier", 0.3f, false, true, 2));
		tableHistory.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Alarm"), "alarmName", 0.3f, false, true, 2));
		tableHistory.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Activation"), "timestampActivation", 0.2f, false, true, 2));
		tableHistory.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Deactivation"), "timestampDeactivation", 0.2f, false, true, 2));
		tableHistory.initialise();
		tableHistory.setEditable(false);
		tableHistory.allowEditing(false);
		// The picker starts on the current time; the history table stays empty until Search is
		// pressed.
		pickerDay.setTimestamp(System.currentTimeMillis());
		FlatButton buttonHistory = new FlatButton(Shared.getMessage("&Search"));
		buttonHistory.addActionListener(evt -> reloadHistory());
		FlatPanel panelDay = new FlatPanel();
		panelDay.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelDay.add(new FlatLabel(Shared.getMessage("Day")));
		panelDay.add(pickerDay);
		panelDay.add(buttonHistory);
		FlatPanel panelHistory = new FlatPanel();
		panelHistory.setLayout(new BorderLayout());
		panelHistory.add(panelDay, BorderLayout.NORTH);
		panelHistory.add(tableHistory, BorderLayout.CENTER);

		FlatTabbedPane tabbedPane = new FlatTabbedPane();
		tabbedPane.addTab(Shared.getMessage("Alarms"), panelAlarms);
		tabbedPane.addTab(Shared.getMessage("History"), panelHistory);
		setContent(tabbedPane);
	}

	private List<Alarm> getSelectedAlarms() {
		// Every selected row must be an AlarmWrapper; the list holds the wrapped Alarm objects
		// themselves, so setting their fields changes what the table draws.
		return Stream.of(alarmsTable.getTable().getSelectedData()).map(object -> ((AlarmWrapper) object).alarm).collect(Collectors.toList());
	}

	private void validateSelected() {
		// The table shows at once what the server accepted; the polls carry it back later
		InvokesAlarm.validateAlarms(getSelectedAlarms()).forEach(alarm -> alarm.wasValidated = true);
		// A repaint is enough: the rows are the same objects, only their fields changed.
		alarmsTable.getTable().repaint();
	}

	private void enableSelected() {
		// Zero is in the past, so the alarm counts as not disabled both in AlarmsFilter and in the
		// row colour.
		InvokesAlarm.enableAlarms(getSelectedAlarms()).forEach(alarm -> alarm.timestampDisabled = 0);
		alarmsTable.getTable().repaint();
	}

	/** Asks for the minutes (a positive whole number) and disables the selected alarms for them. */
	private void disableSelected() {
		List<Alarm> lalarm = getSelectedAlarms();
		if (lalarm.isEmpty()) {
			return;
		}
		String text = FlatDialog.showDialogInput(this, Shared.getMessage("Disable"), Shared.getMessage("Minutes"), true, (byte) 4);
		// A cancelled dialog returns null and nothing is sent to the server.
		if (text == null) {
			return;
		}
		int minutes;
		try {
			// Any text that is not a whole number becomes -1 so it meets the same rejection as
			// zero or a negative count.
			minutes = Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			minutes = -1;
		}
		if (minutes <= 0) {
			FlatDialog.showDialog(this, Shared.getMessage("Disable"), Shared.getMessage("Wrong value"), true, (byte) 2);
			return;
		}
		// The product is taken in long so a large minute count cannot overflow int; for example,
		// 15 minutes gives now plus 900000 ms, and the row stays grey for as long as that time
		// lies in the future.
		long until = System.currentTimeMillis() + minutes * 60000L;
		InvokesAlarm.disableAlarms(lalarm, minutes).forEach(alarm -> alarm.timestampDisabled = until);
		alarmsTable.getTable().repaint();
	}

	/** The alarms of the chosen day. */
	private void reloadHistory() {
		// The picked time is cut to midnight in the system zone and one day is added to the zoned
		// time, so the range covers one local calendar day even when daylight saving makes it 23
		// or 25 hours; a pick at 14:30 gives from 00:00 that day to 00:00 the next.
		ZonedDateTime start = Instant.ofEpochMilli(pickerDay.getTimestamp()).atZone(ZoneId.systemDefault()).toLocalDate().atStartOfDay(ZoneId.systemDefault());
		long from = start.toInstant().toEpochMilli();
		long to = start.plusDays(1).toInstant().toEpochMilli();
		try {
			// When the request fails, the previous rows stay in the table and the exception is
			// shown in a dialog.
			tableHistory.tableData.setData(InvokesTransactions.getAlarmsHistorical(from, to));
			tableHistory.repaint();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("History"), e, true, (byte) 3);
		}
	}

	@Override
	public void timer() {
		alarmsTable.timer();
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
