/*
 * Shows and edits the user list of the client's current session, held in
 * Shared.model.currentSession. Reload only reads that in-memory session: the console name goes in
 * the label, and the session's users fill a one-column table. Adding and removing users go through
 * the transactions controller. When the controller returns a session, that result replaces the
 * current one before the table is reloaded; a null result leaves the old session in place. With no
 * current session the table is empty and both actions return without doing anything.
 */
package art.client.GUI.components.window.sessions;

import art.client.GUI.components.window.ArticWindow;
import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.interop.InteropParameters;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.user.UserIdentification;
import art.library.model.transactions.sessions.Session;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.stream.Stream;

import javax.swing.JOptionPane;

/** The sessions manager: the users of the current session, one added or removed. */
public class WindowSessions extends ArticWindow {

	private final FlatLabel labelSession = new FlatLabel();
	private final FlatTableVerticalFilter table = new FlatTableVerticalFilter();

	public WindowSessions() {
		super();
		setTitle(Shared.getMessage("Sessions manager"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/user.png"));

		FlatButton buttonAdd = new FlatButton(Shared.getMessage("&Add user"));
		buttonAdd.addActionListener(evt -> addUser());
		FlatButton buttonRemove = new FlatButton(Shared.getMessage("&Remove user"));
		buttonRemove.addActionListener(evt -> removeUsers());
		addButtonMenu(buttonAdd, buttonRemove);

		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Username"), "username", 1f, false, true, 2));
		table.initialise();
		table.setEditable(false);
		table.allowEditing(false);

		FlatPanel panel = new FlatPanel();
		panel.setLayout(new BorderLayout());
		panel.add(labelSession, BorderLayout.NORTH);
		panel.add(table, BorderLayout.CENTER);
		setContent(panel);
		reload();
	}

	/**
	 * Looks up the transactions controller by its class name on every call instead of keeping a
	 * reference.
	 */
	private static ControllerTransactions getController() {
		return (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
	}

	@Override
	public void reload() {
		Session session = Shared.model.currentSession;
		// A null session or a null console leaves the text after the label empty, as in "Console:
		// ".
		labelSession.setText(Shared.getMessage("Console") + ": " + (session == null || session.identification.console == null ? "" : session.identification.console));
		// The rows are the session identification's users, so the Username column reads each
		// UserIdentification's username.
		table.tableData.setData(session == null ? new Object[0] : session.identification.luser.toArray());
		table.repaint();
	}

	/** Asks for the user's name and password; an empty name is refused. */
	private void addUser() {
		Session session = Shared.model.currentSession;
		if (session == null) {
			return;
		}
		FlatTableInput input = new FlatTableInput(120);
		input.addTextField(Shared.getMessage("Username"));
		input.addPasswordField(Shared.getMessage("Password"), 24);
		input.setEditable(true);
		input.setPreferredSize(new Dimension(350, 70));
		if (JOptionPane.showConfirmDialog(this, input, Shared.getMessage("Add user"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		UserIdentification user = new UserIdentification();
		// String.valueOf turns a null field value into the text "null", which is why that text is
		// refused below along with an empty name. The name is trimmed, but the password is kept
		// exactly as typed.
		user.username = String.valueOf(input.getValue(Shared.getMessage("Username"))).trim();
		user.password = String.valueOf(input.getValue(Shared.getMessage("Password")));
		if (user.username.isEmpty() || user.username.equals("null")) {
			FlatDialog.showDialog(this, Shared.getMessage("Add user"), Shared.getMessage("The name cannot be empty"), true, (byte) 2);
			return;
		}
		try {
			// Only the one new user is sent, together with the current session object.
			Session updated = getController().addUsersSession(session, new UserIdentification[]{user});
			if (updated != null) {
				Shared.model.currentSession = updated;
			}
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Add user"), e, true, (byte) 3);
		}
	}

	private void removeUsers() {
		Session session = Shared.model.currentSession;
		Object[] lselected = table.getSelectedData();
		// Without a session or a selected row the action returns silently, with no message.
		if (session == null || lselected.length == 0) {
			return;
		}
		try {
			// Through the parameters form: the String[] form serializes names that the controller reads back as
			// UserIdentification[], and the controller encrypts the session it is given (so a copy goes)
			InteropParameters parameters = new InteropParameters();
			parameters.addParameter("service", "transactionsserver");
			parameters.addParameter("operation", "removeUsersSession");
			parameters.addParameter("language", Shared.configuration.general.language);
			parameters.addParameter("session", Serialization.clone(session));
			// Each selected row is cast to UserIdentification and the array is serialized as the
			// request body. A row of any other type throws, and the error is shown in the dialog.
			parameters.addParameter("body-content", Serialization.toString(Stream.of(lselected).map(object -> (UserIdentification) object).toArray(UserIdentification[]::new)));
			Session updated = getController().removeUsersSession(parameters);
			if (updated != null) {
				Shared.model.currentSession = updated;
			}
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Remove user"), e, true, (byte) 3);
		}
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
