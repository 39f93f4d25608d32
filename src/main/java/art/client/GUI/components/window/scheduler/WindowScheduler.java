/*
 * Edits scheduled tasks over a time range chosen with two date-time pickers. The pickers start at
 * the beginning of the current UTC day and seven days after it. Reload asks the server for the
 * tasks between the two picker timestamps and fills the task table. Add and delete reload
 * afterwards, so the table follows the server. Adding runs three dialogs in order (procedure,
 * name, time), and a cancel at any of them ends it with nothing sent. Each action catches its own
 * server failure and shows it in a dialog titled with the window name.
 */
package art.client.GUI.components.window.scheduler;

import art.client.GUI.components.window.ArticWindow;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDateTimePicker;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.transactions.scheduler.ScheduledTask;
import art.library.model.transactions.tutor.Procedure;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Arrays;

/**
 * Schedule editor: the scheduled tasks of a range (from, to), a new task for a saved procedure,
 * the validation of the selected task now and its removal.
 */
public class WindowScheduler extends ArticWindow {

	/**
	 * Milliseconds in one day: 24 × 3600 × 1000 = 86,400,000. It is held as a long, so expressions
	 * such as 7 * DAY are computed in long arithmetic.
	 */
	private static final long DAY = 24L * 3600L * 1000L;

	private final FlatDateTimePicker pickerFrom = new FlatDateTimePicker();
	private final FlatDateTimePicker pickerTo = new FlatDateTimePicker();
	private final FlatTableVerticalFilter table = newTableTasks();

	public WindowScheduler() {
		super();
		setTitle(Shared.getMessage("Schedule editor"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/schedule.png"));

		FlatButton buttonReload = new FlatButton(Shared.getMessage("&Reload"));
		buttonReload.addActionListener(evt -> reload());
		FlatButton buttonAdd = new FlatButton(Shared.getMessage("&Add"));
		buttonAdd.addActionListener(evt -> add());
		FlatButton buttonValidate = new FlatButton(Shared.getMessage("&Validate"));
		buttonValidate.addActionListener(evt -> validateSelected());
		FlatButton buttonDelete = new FlatButton(Shared.getMessage("&Delete"));
		buttonDelete.addActionListener(evt -> delete());
		addButtonMenu(buttonReload, buttonAdd, buttonValidate, buttonDelete);

		// Integer division followed by multiplication drops the time of day and leaves the start
		// of the current UTC day. For example, 1,000,000,000 ms / 86,400,000 = 11, and 11 ×
		// 86,400,000 = 950,400,000.
		long today = System.currentTimeMillis() / DAY * DAY;
		pickerFrom.setTimestamp(today);
		// The default range therefore covers seven whole days from that start.
		pickerTo.setTimestamp(today + 7 * DAY);

		FlatPanel panelRange = new FlatPanel();
		panelRange.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelRange.add(new FlatLabel(Shared.getMessage("From")));
		panelRange.add(pickerFrom);
		panelRange.add(new FlatLabel(Shared.getMessage("To")));
		panelRange.add(pickerTo);

		FlatPanel panel = new FlatPanel();
		panel.setLayout(new BorderLayout());
		panel.add(panelRange, BorderLayout.NORTH);
		panel.add(table, BorderLayout.CENTER);
		setContent(panel);
		reload();
	}

	/** A read-only table of scheduled tasks (name, folder, procedure, time); the schedule viewer shows the same. */
	public static FlatTableVerticalFilter newTableTasks() {
		// Each call builds a new table, so this editor and the schedule viewer never share one
		// instance.
		FlatTableVerticalFilter table = new FlatTableVerticalFilter();
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "name", 0.3f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Folder"), "folder", 0.3f, false, true, 2));
		// The dotted property path reaches the procedure's name inside the task's nested
		// scheduledTask, which is the field that add() fills before sending.
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Procedure"), "scheduledTask.procedure.name", 0.4f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Time"), "timestamp", 0.2f, false, true, 2));
		table.initialise();
		table.setEditable(false);
		table.allowEditing(false);
		return table;
	}

	/** The tasks of the range. */
	@Override
	public void reload() {
		try {
			// Both pickers are read only when reload runs, so changing a picker has no effect on
			// the table until the next reload.
			ScheduledTask[] ltask = InvokesTransactions.getScheduledTask(pickerFrom.getTimestamp(), pickerTo.getTimestamp());
			table.tableData.setData(ltask);
			table.repaint();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Schedule editor"), e, true, (byte) 3);
		}
	}

	/** A new task for one of the saved procedures at the time asked; an empty name is refused. */
	private void add() {
		try {
			// Only summaries are fetched here. The full procedure is read from the server only
			// after the user has chosen one.
			Procedure[] lprocedure = InvokesTransactions.getProceduresSummary("");
			if (lprocedure.length == 0) {
				FlatDialog.showDialog(this, Shared.getMessage("Schedule editor"), Shared.getMessage("There are no procedures"), true, (byte) 0);
				return;
			}
			// Labels are built in the same order as the summaries: folder/name, or just the name
			// when the folder is null or empty. For example, folder "ops" and name "reset" give
			// "ops/reset".
			String[] lname = Arrays.stream(lprocedure).map(p -> p.folder == null || p.folder.isEmpty() ? p.name : p.folder + "/" + p.name).toArray(String[]::new);
			Object choice = javax.swing.JOptionPane.showInputDialog(this, Shared.getMessage("Procedure"), Shared.getMessage("Add"),
					javax.swing.JOptionPane.QUESTION_MESSAGE, null, lname, lname[0]);
			// JOptionPane returns null when the choice dialog is cancelled or closed.
			if (choice == null) {
				return;
			}
			// The chosen label's index maps back to its summary. If two procedures produce the
			// same label, indexOf returns the first of them.
			Procedure summary = lprocedure[Arrays.asList(lname).indexOf(choice)];
			String name = askName(this, Shared.getMessage("Add"), Shared.getMessage("Name"));
			if (name == null) {
				return;
			}
			FlatDateTimePicker pickerTime = new FlatDateTimePicker();
			// The time dialog starts at the current moment, not at the start of the displayed
			// range.
			pickerTime.setTimestamp(System.currentTimeMillis());
			// Any answer other than OK, including closing the dialog, cancels the add.
			if (javax.swing.JOptionPane.showConfirmDialog(this, pickerTime, Shared.getMessage("Time"), javax.swing.JOptionPane.OK_CANCEL_OPTION) != javax.swing.JOptionPane.OK_OPTION) {
				return;
			}
			ScheduledTask task = new ScheduledTask();
			task.name = name;
			// New tasks are always stored with an empty folder.
			task.folder = "";
			task.timestamp = pickerTime.getTimestamp();
			// The full procedure is read by the summary's name and folder and embedded in the task
			// before the task is sent.
			task.scheduledTask.procedure = InvokesTransactions.getProcedure(summary.name, summary.folder);
			InvokesTransactions.addScheduledTask(task);
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Schedule editor"), e, true, (byte) 3);
		}
	}

	/** Asks the server whether each selected task is valid now. */
	private void validateSelected() {
		try {
			for (Object object : table.getSelectedData()) {
				ScheduledTask task = (ScheduledTask) object;
				// Each task is checked against the time taken at its own turn in the loop, and one
				// result dialog is shown per task. An exception stops the remaining checks.
				boolean valid = InvokesTransactions.isScheduledProcedureValid(task, System.currentTimeMillis());
				FlatDialog.showDialog(this, task.name, Shared.getMessage(valid ? "Valid" : "Not valid"), true, (byte) 0);
			}
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Schedule editor"), e, true, (byte) 3);
		}
	}

	/** Removes the selected tasks after confirmation. */
	private void delete() {
		// The selection is captured before the confirmation. Nothing is asked when the selection
		// is empty, and only a 0 returned by the dialog lets the removal go ahead.
		Object[] lselected = table.getSelectedData();
		if (lselected.length == 0 || FlatDialog.showDialog(this, Shared.getMessage("Delete"), Shared.getMessage("Delete the selected tasks?"), true, (byte) 1) != 0) {
			return;
		}
		try {
			for (Object object : lselected) {
				ScheduledTask task = (ScheduledTask) object;
				// A null folder is replaced by an empty string on the selected task objects
				// themselves before they are sent.
				if (task.folder == null) {
					task.folder = "";
				}
			}
			// Copies the selection into the typed ScheduledTask[] that the server call takes. The
			// cast in the loop above already fails for any other row type, and that failure lands
			// in the catch.
			InvokesTransactions.removeScheduledTask(Arrays.copyOf(lselected, lselected.length, ScheduledTask[].class));
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Schedule editor"), e, true, (byte) 3);
		}
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
