/*
 * Lists the scheduled procedures that the server returns for manual handling and lets the operator
 * accept or refuse the selected rows. It uses the same read-only task table that the schedule
 * editor builds. Reload replaces all table data with the server's current list, and it runs once
 * at construction. Accept and refuse both go through setState, with true or false, which sends one
 * state change per selected task and then reloads. Any exception is caught and shown in a dialog
 * titled with the window name.
 */
package art.client.GUI.components.window.scheduleprocedure;

import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.scheduler.WindowScheduler;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.transactions.scheduler.ScheduledTask;
import art.library.utils.resources.Resources;

/**
 * Schedule viewer: the scheduled procedures waiting for an operator, accepted or refused.
 */
public class WindowScheduleProcedureView extends ArticWindow {

	private final FlatTableVerticalFilter table = WindowScheduler.newTableTasks();

	public WindowScheduleProcedureView() {
		super();
		setTitle(Shared.getMessage("Schedule viewer"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/schedule.png"));

		FlatButton buttonReload = new FlatButton(Shared.getMessage("&Reload"));
		buttonReload.addActionListener(evt -> reload());
		FlatButton buttonAccept = new FlatButton(Shared.getMessage("&Accept"));
		buttonAccept.addActionListener(evt -> setState(true));
		FlatButton buttonRefuse = new FlatButton(Shared.getMessage("&Refuse"));
		buttonRefuse.addActionListener(evt -> setState(false));
		addButtonMenu(buttonReload, buttonAccept, buttonRefuse);

		setContent(table);
		reload();
	}

	@Override
	public void reload() {
		try {
			table.tableData.setData(InvokesTransactions.getScheduledProceduresManual());
			table.repaint();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Schedule viewer"), e, true, (byte) 3);
		}
	}

	private void setState(boolean accept) {
		try {
			// States are sent one task at a time, in selection order. An exception on one task
			// ends the loop: tasks before it keep their new state, later ones are not sent, and
			// the reload is skipped.
			for (Object object : table.getSelectedData()) {
				InvokesTransactions.setScheduledProcedureState((ScheduledTask) object, accept);
			}
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Schedule viewer"), e, true, (byte) 3);
		}
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
