/*
 * Edits one procedure at a time, held in memory. Selecting a row in the procedures table reads the
 * full procedure from the server into the procedure field, and the steps table shows that field's
 * element list. New only builds a procedure locally, and adding or removing a step changes its
 * list locally. Save, rename folder and delete are the actions that call the server, and each of
 * them reloads the list afterwards. The procedures table and its reload come from
 * WindowTutorExecutor, so both windows list procedures the same way.
 */
package art.client.GUI.components.window.tutor;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.window.ArticWindow;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.DeviceMacro;
import art.library.model.transactions.tutor.Procedure;
import art.library.model.transactions.tutor.ProcedureElementInformationAction;
import art.library.tutor.gui.WindowProcedureEditor;
import art.library.utils.resources.Resources;

import java.util.Arrays;

import javax.swing.JOptionPane;

/**
 * The procedure editor (its permission key is WindowProcedureEditor): the saved procedures,
 * each a list of steps that send a command macro; a procedure is created, its steps
 * added or removed, saved, its folder renamed or deleted.
 */
public class WindowTutorEditor extends WindowProcedureEditor {

	private final FlatTableVerticalFilter tableProcedures = WindowTutorExecutor.newTableProcedures();
	private final FlatTableVerticalFilter tableSteps = new FlatTableVerticalFilter();
	/**
	 * The procedure being edited, or null. Add step, remove step, save, rename folder and delete
	 * all return at once while it is null.
	 */
	private Procedure procedure;

	public WindowTutorEditor() {
		super();
		setTitle(Shared.getMessage("Procedure editor"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/procedure.png"));

		FlatButton buttonReload = new FlatButton(Shared.getMessage("&Reload"));
		buttonReload.addActionListener(evt -> reload());
		FlatButton buttonNew = new FlatButton(Shared.getMessage("&New"));
		buttonNew.addActionListener(evt -> newProcedure());
		FlatButton buttonAddStep = new FlatButton(Shared.getMessage("Add step"));
		buttonAddStep.addActionListener(evt -> addStep());
		FlatButton buttonRemoveStep = new FlatButton(Shared.getMessage("Remove step"));
		buttonRemoveStep.addActionListener(evt -> removeSteps());
		FlatButton buttonSave = new FlatButton(Shared.getMessage("&Save"));
		buttonSave.addActionListener(evt -> save());
		FlatButton buttonRename = new FlatButton(Shared.getMessage("Rename folder"));
		buttonRename.addActionListener(evt -> renameFolder());
		FlatButton buttonDelete = new FlatButton(Shared.getMessage("&Delete"));
		buttonDelete.addActionListener(evt -> delete());
		addButtonMenu(buttonReload, buttonNew, buttonAddStep, buttonRemoveStep, buttonSave, buttonRename, buttonDelete);

		// Only the first selected row is opened. An empty selection opens null, which empties the
		// steps table.
		tableProcedures.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects -> open(objects.length > 0 ? (Procedure) objects[0] : null)));

		tableSteps.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Macro"), "macroName", 0.5f, false, true, 2));
		tableSteps.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Folder"), "macroFolder", 0.5f, false, true, 2));
		tableSteps.initialise();
		tableSteps.setEditable(false);
		tableSteps.allowEditing(false);

		setContent(ArticFlatPanel.getPanelWithHorizontalSplit(
				ArticFlatPanel.getPanelWithTitle(Shared.getMessage("Procedures"), tableProcedures),
				ArticFlatPanel.getPanelWithTitle(Shared.getMessage("Steps"), tableSteps)));
		reload();
	}

	public void reload() {
		WindowTutorExecutor.reloadProcedures(this, tableProcedures);
	}

	/** Reads the whole procedure (the list holds summaries) and shows its steps. */
	private void open(Procedure summary) {
		try {
			// A null folder is sent as an empty string. On failure the field becomes null, so the
			// steps table is emptied instead of still showing the previous procedure.
			procedure = summary == null ? null : InvokesTransactions.getProcedure(summary.name, summary.folder == null ? "" : summary.folder);
		} catch (Exception e) {
			procedure = null;
			FlatDialog.showDialog(this, Shared.getMessage("Procedures"), e, true, (byte) 3);
		}
		showSteps();
	}

	private void showSteps() {
		// toArray copies the element list at the moment of the call, so every change to the list
		// is followed by another call here to show it.
		tableSteps.tableData.setData(procedure == null ? new Object[0] : procedure.lelement.toArray());
		tableSteps.repaint();
	}

	/** A new empty procedure; an empty name is refused. It is stored on Save. */
	private void newProcedure() {
		String name = ArticWindow.askName(this, Shared.getMessage("New"), Shared.getMessage("Name"));
		if (name == null) {
			return;
		}
		// The folder is optional: a null answer becomes an empty folder, and spaces around the
		// text are trimmed, so "  ops " gives "ops".
		String folder = FlatDialog.showDialogInput(this, Shared.getMessage("New"), Shared.getMessage("Folder"), true, (byte) 4);
		procedure = new Procedure();
		procedure.name = name;
		procedure.folder = folder == null ? "" : folder.trim();
		tableProcedures.clearSelection();
		showSteps();
	}

	/** A step sending one of the saved macros. */
	private void addStep() {
		if (procedure == null) {
			return;
		}
		try {
			DeviceMacro[] lmacro = InvokesTransactions.getMacrosSummary("");
			if (lmacro.length == 0) {
				FlatDialog.showDialog(this, Shared.getMessage("Add step"), Shared.getMessage("There are no macros"), true, (byte) 0);
				return;
			}
			// Labels are folder/name, or just the name when the folder is null or empty. They are
			// built in the same order as the macros, so the chosen label's index finds its macro;
			// with duplicate labels the first macro is taken.
			String[] lname = Arrays.stream(lmacro).map(m -> (m.folder == null || m.folder.isEmpty() ? "" : m.folder + "/") + m.name).toArray(String[]::new);
			Object choice = JOptionPane.showInputDialog(this, Shared.getMessage("Macro"), Shared.getMessage("Add step"), JOptionPane.QUESTION_MESSAGE, null, lname, lname[0]);
			if (choice == null) {
				return;
			}
			DeviceMacro macro = lmacro[Arrays.asList(lname).indexOf(choice)];
			ProcedureElementInformationAction action = new ProcedureElementInformationAction();
			action.macroName = macro.name;
			// The step stores only the macro's name and folder, not its commands. The procedure
			// sender reads the macro again by those two values when the procedure runs.
			action.macroFolder = macro.folder == null ? "" : macro.folder;
			procedure.lelement.add(action);
			showSteps();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Add step"), e, true, (byte) 3);
		}
	}

	private void removeSteps() {
		if (procedure != null) {
			// Removes every element that equals a selected row, according to the element type's
			// equals.
			procedure.lelement.removeAll(Arrays.asList(tableSteps.getSelectedData()));
			showSteps();
		}
	}

	private void save() {
		if (procedure == null) {
			return;
		}
		try {
			// The whole procedure, steps included, is sent with addProcedure, which this window
			// uses both for new procedures and for changed ones.
			InvokesTransactions.addProcedure(procedure);
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Save"), e, true, (byte) 3);
		}
	}

	private void renameFolder() {
		if (procedure == null) {
			return;
		}
		String folder = ArticWindow.askName(this, Shared.getMessage("Rename folder"), Shared.getMessage("Folder"));
		if (folder == null) {
			return;
		}
		try {
			// The server call takes only the old folder (null sent as empty) and the new one, so
			// it renames the folder itself. The local field is changed only after the call
			// succeeds.
			InvokesTransactions.renameProcedureFolder(procedure.folder == null ? "" : procedure.folder, folder);
			procedure.folder = folder;
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Rename folder"), e, true, (byte) 3);
		}
	}

	private void delete() {
		// Nothing is asked without a procedure, and only a 0 returned by the confirmation lets the
		// delete go ahead.
		if (procedure == null || FlatDialog.showDialog(this, Shared.getMessage("Delete"), Shared.getMessage("Delete the procedure?"), true, (byte) 1) != 0) {
			return;
		}
		try {
			InvokesTransactions.removeProcedure(new Procedure[]{procedure});
			// The field is cleared before the reload, so the deleted procedure's steps no longer
			// show.
			procedure = null;
			showSteps();
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Delete"), e, true, (byte) 3);
		}
	}
}
