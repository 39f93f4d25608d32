/*
 * Runs saved procedures from the client. For each selected summary it reads the full procedure,
 * then for each macro step it reads the macro and sends every command group to its device through
 * that device's server controller. Elements that are not macro steps are skipped. Each procedure
 * ends with a history save and a dialog giving the counts of sent and failed commands. The static
 * table builder and the reloader are shared with the procedure editor.
 */
package art.client.GUI.components.window.tutor;

import art.client.controllers.ControllerServer;
import art.client.invokes.Invokes;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceMacro;
import art.library.model.transactions.tutor.Procedure;
import art.library.model.transactions.tutor.ProcedureElementInformationAction;
import art.library.tutor.gui.executor.WindowProcedureExecutor;
import art.library.utils.resources.Resources;

import javax.swing.JFrame;

/**
 * The procedure sender (its permission key is WindowProcedureExecutor): a saved procedure is sent
 * for execution, that is each step's macro is read and its commands sent to their devices;
 * the procedure is then kept in the history.
 */
public class WindowTutorExecutor extends WindowProcedureExecutor {

	private final FlatTableVerticalFilter table = newTableProcedures();

	public WindowTutorExecutor() {
		super();
		setTitle(Shared.getMessage("Procedure sender"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/procedure.png"));

		FlatButton buttonReload = new FlatButton(Shared.getMessage("&Reload"));
		buttonReload.addActionListener(evt -> reload());
		FlatButton buttonSend = new FlatButton(Shared.getMessage("&Send"));
		buttonSend.addActionListener(evt -> send());
		addButtonMenu(buttonReload, buttonSend);

		setContent(table);
		reload();
	}

	public void reload() {
		reloadProcedures(this, table);
	}

	/** A read-only table of procedures (name, folder); the procedure editor lists them the same way. */
	static FlatTableVerticalFilter newTableProcedures() {
		FlatTableVerticalFilter table = new FlatTableVerticalFilter();
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "name", 0.5f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Folder"), "folder", 0.5f, false, true, 2));
		table.initialise();
		table.setEditable(false);
		table.allowEditing(false);
		return table;
	}

	/** Lists the saved procedures (summaries) in the table; a failure is shown in the window. */
	static void reloadProcedures(JFrame window, FlatTableVerticalFilter table) {
		try {
			table.tableData.setData(InvokesTransactions.getProceduresSummary(""));
			table.repaint();
		} catch (Exception e) {
			FlatDialog.showDialog(window, window.getTitle(), e, true, (byte) 3);
		}
	}

	private void send() {
		for (Object object : table.getSelectedData()) {
			Procedure summary = (Procedure) object;
			// The counters are reset for each procedure, so each dialog reports only that
			// procedure's commands.
			int sent = 0;
			int failed = 0;
			try {
				Procedure procedure = InvokesTransactions.getProcedure(summary.name, summary.folder == null ? "" : summary.folder);
				for (Object element : procedure.lelement) {
					if (!(element instanceof ProcedureElementInformationAction)) {
						continue;
					}
					ProcedureElementInformationAction action = (ProcedureElementInformationAction) element;
					DeviceMacro macro = InvokesTransactions.getMacro(action.macroName, action.macroFolder);
					// A macro the server returns as null adds no commands instead of failing the
					// procedure.
					for (DeviceCommands commands : macro == null ? java.util.List.<DeviceCommands>of() : macro.lcommand) {
						try {
							// The device is found by the command group's identifier, and its
							// controller by the device's server address and port. Any exception in
							// this block counts as one failure, and the loop goes on with the next
							// command group.
							Device device = Shared.model.modelDevices.getDevice(commands.deviceIdentifier);
							ControllerServer controller = Shared.model.getController(device.information.serverAddress, device.information.serverPort);
							Object[] value = Invokes.sendCommands(controller.getConfiguration().serverServiceName, device, commands).getValue();
							// The answer is [resultCode (1 = done), resultMessage]: another code is a refusal
							if (value != null && value.length > 0 && value[0] instanceof Number && ((Number) value[0]).intValue() != 1) {
								failed++;
							} else {
								// A null or empty answer, or one whose first item is not a number,
								// also counts as sent. For example, [1, msg] counts as sent and
								// [0, msg] counts as failed.
								sent++;
							}
						} catch (Exception e) {
							failed++;
						}
					}
				}
				// The history is saved after every command has been tried, even when some failed.
				// An exception while reading the procedure or a macro skips both the history save
				// and the count dialog, and the loop moves on to the next selected procedure.
				InvokesTransactions.saveHistoricalProcedure(procedure);
				FlatDialog.showDialog(this, procedure.name, Shared.getMessage("Commands sent") + ": " + sent + ", " + Shared.getMessage("failed") + ": " + failed, true, (byte) 0);
			} catch (Exception e) {
				FlatDialog.showDialog(this, Shared.getMessage("Send"), e, true, (byte) 3);
			}
		}
	}
}
