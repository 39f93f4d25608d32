/*
 * Manages users group by group. The group combo is filled once from the controller's group list,
 * and every combo action reloads the table with that group's users. Reload first asks for the
 * identifications of the group's users, then for the full users, and shows them in a read-only
 * table. Add and edit share one form; edit fills it from the selected user and locks the username,
 * and both save through addUsers. Delete sends the selected usernames after a confirmation, and
 * each change reloads the table.
 */
package art.client.GUI.components.window.users;

import art.client.GUI.components.window.ArticWindow;
import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.user.User;
import art.library.model.devices.user.UserIdentification;
import art.library.model.devices.user.UserPermission;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.stream.Stream;

import javax.swing.JOptionPane;

/**
 * The users manager: the users of a group, a user added or changed and
 * users deleted.
 */
public class WindowUsers extends ArticWindow {

	private final FlatComboBox comboGroup = new FlatComboBox();
	private final FlatTableVerticalFilter table = new FlatTableVerticalFilter();

	public WindowUsers() {
		super();
		setTitle(Shared.getMessage("Users manager"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/user.png"));

		FlatButton buttonReload = new FlatButton(Shared.getMessage("&Reload"));
		buttonReload.addActionListener(evt -> reload());
		FlatButton buttonAdd = new FlatButton(Shared.getMessage("&Add"));
		buttonAdd.addActionListener(evt -> editUser(null));
		FlatButton buttonEdit = new FlatButton(Shared.getMessage("&Edit"));
		buttonEdit.addActionListener(evt -> {
			Object[] lselected = table.getSelectedData();
			if (lselected.length > 0) {
				// Only the first selected user is edited; with no selection the button does
				// nothing.
				editUser((User) lselected[0]);
			}
		});
		FlatButton buttonDelete = new FlatButton(Shared.getMessage("&Delete"));
		buttonDelete.addActionListener(evt -> delete());
		addButtonMenu(buttonReload, buttonAdd, buttonEdit, buttonDelete);

		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Username"), "username", 0.3f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "information.name", 0.4f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Group"), "information.group", 0.3f, false, true, 2));
		table.initialise();
		table.setEditable(false);
		table.allowEditing(false);

		try {
			// A failure to read the groups is reported, and construction continues without the
			// items being set.
			comboGroup.setItems(getController().getGroups());
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Users manager"), e, true, (byte) 3);
		}
		// Every action event from the combo reloads the table for the group then selected.
		comboGroup.addActionListener(evt -> reload());
		FlatPanel panelGroup = new FlatPanel();
		panelGroup.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelGroup.add(new FlatLabel(Shared.getMessage("Group")));
		panelGroup.add(comboGroup);

		FlatPanel panel = new FlatPanel();
		panel.setLayout(new BorderLayout());
		panel.add(panelGroup, BorderLayout.NORTH);
		panel.add(table, BorderLayout.CENTER);
		setContent(panel);
		reload();
	}

	private static ControllerTransactions getController() {
		return (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
	}

	/** The users of the chosen group. */
	@Override
	public void reload() {
		Object group = comboGroup.getSelectedItem();
		if (group == null) {
			// With no group selected the table is emptied and no server call is made.
			table.tableData.setData(new Object[0]);
			return;
		}
		try {
			// Two server calls: the group's identifications first, then the full User objects for
			// them. A null users result shows as an empty table.
			UserIdentification[] lidentification = getController().getUsersIdentification(new String[]{group.toString()});
			User[] luser = getController().getUsers(Arrays.asList(lidentification));
			table.tableData.setData(luser == null ? new User[0] : luser);
			table.repaint();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Users manager"), e, true, (byte) 3);
		}
	}

	/** Adds a user (user null) or changes one; an empty username is refused. */
	private void editUser(User user) {
		FlatTableInput input = new FlatTableInput(120);
		input.addTextField(Shared.getMessage("Username"));
		input.addPasswordField(Shared.getMessage("Password"), 24);
		input.addTextField(Shared.getMessage("Name"));
		// The group choices are the combo's current items, so only those groups can be picked in
		// the form.
		input.addComboBox(Shared.getMessage("Group"), comboGroup.listItems);
		input.setEditable(true);
		input.setPreferredSize(new Dimension(400, 130));
		if (user != null) {
			input.setValue(Shared.getMessage("Username"), user.username);
			// The form is filled from the user's device information, password included. The
			// username field is locked, so an edit cannot change the username.
			input.setValue(Shared.getMessage("Password"), user.getDeviceInformation().password);
			input.setValue(Shared.getMessage("Name"), user.getDeviceInformation().name);
			input.setValue(Shared.getMessage("Group"), user.getDeviceInformation().group);
			input.setEditable(Shared.getMessage("Username"), false);
		} else {
			// A new user starts in the group currently selected in the combo.
			input.setValue(Shared.getMessage("Group"), comboGroup.getSelectedItem());
		}
		if (JOptionPane.showConfirmDialog(this, input, Shared.getMessage(user == null ? "Add" : "Edit"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		String username = String.valueOf(input.getValue(Shared.getMessage("Username"))).trim();
		// String.valueOf turns a missing value into the text "null", which is refused in the same
		// way as an empty username.
		if (username.isEmpty() || username.equals("null")) {
			FlatDialog.showDialog(this, Shared.getMessage("Users manager"), Shared.getMessage("The name cannot be empty"), true, (byte) 2);
			return;
		}
		// An edit changes the selected User object itself, so its fields are already updated
		// before the save is attempted. A new user is built from the typed username.
		User edited = user != null ? user : new User(username);
		// Permissions are created empty when absent, so the saved user always carries a permission
		// object.
		if (edited.getDeviceConfiguration().permissions == null) {
			edited.getDeviceConfiguration().permissions = new UserPermission();
		}
		edited.getDeviceInformation().password = String.valueOf(input.getValue(Shared.getMessage("Password")));
		edited.getDeviceInformation().name = String.valueOf(input.getValue(Shared.getMessage("Name")));
		Object group = input.getValue(Shared.getMessage("Group"));
		// A null group value is stored as null, not as the text "null".
		edited.getDeviceInformation().group = group == null ? null : group.toString();
		try {
			// addUsers serves both for new users and for changed ones.
			getController().addUsers(new User[]{edited});
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Users manager"), e, true, (byte) 3);
		}
	}

	private void delete() {
		Object[] lselected = table.getSelectedData();
		if (lselected.length == 0 || FlatDialog.showDialog(this, Shared.getMessage("Delete"), Shared.getMessage("Delete the selected users?"), true, (byte) 1) != 0) {
			return;
		}
		try {
			// Users are deleted by username only, and each selected row is cast to User to read
			// it.
			getController().deleteUsers(Stream.of(lselected).map(object -> ((User) object).username).toArray(String[]::new));
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Users manager"), e, true, (byte) 3);
		}
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
