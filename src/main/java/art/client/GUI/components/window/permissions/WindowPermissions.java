/*
 * The user combo holds the names returned by InvokesTransactions.listUsers. Choosing a name,
 * pressing Reload, or the end of the constructor runs reload. Reload fetches that user and the
 * full permission list in the configured language, then fills the table with one row per
 * permission, ticked when the user's UserPermission grants it. Save builds a new UserPermission
 * from the ticked rows, stores it in the user, sends the user through addUsers and reloads. The
 * user field links the two methods, because save always writes to the user fetched by the last
 * reload.
 */
package art.client.GUI.components.window.permissions;

import art.client.GUI.components.window.ArticWindow;
import art.client.controllers.ControllerTransactions;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.user.User;
import art.library.model.devices.user.UserPermission;
import art.library.model.transactions.permissions.ListPermission;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * The permissions manager: every permission with a tick for those the chosen user holds;
 * saving writes the ticked ones into the user.
 */
public class WindowPermissions extends ArticWindow {

	/** One row: a permission and whether the user holds it. */
	public static class PermissionRow {
		/**
		 * The table columns use the keys "granted" and "name", the same as these fields, so a
		 * rename must change both.
		 */
		public String name;
		public boolean granted;
	}

	private final FlatComboBox comboUser = new FlatComboBox();
	private final FlatTableVerticalFilter table = new FlatTableVerticalFilter();
	private User user;

	public WindowPermissions() {
		super();
		setTitle(Shared.getMessage("Permissions manager"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/user.png"));

		FlatButton buttonReload = new FlatButton(Shared.getMessage("&Reload"));
		buttonReload.addActionListener(evt -> reload());
		FlatButton buttonSave = new FlatButton(Shared.getMessage("&Save"));
		buttonSave.addActionListener(evt -> save());
		addButtonMenu(buttonReload, buttonSave);

		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(Shared.getMessage("Granted"), "granted", 0.2f, true, true, 0));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Permission"), "name", 0.8f, false, true, 2));
		// Called after both columns are added, so the table is set up with its full column set.
		table.initialise();
		table.setEditable(true);
		table.allowEditing(true);

		// If no list comes back, the combo is left empty and reload finds no selected user.
		comboUser.setItems(InvokesTransactions.listUsers().orElse(new String[0]));
		// The listener is attached after setItems, so filling the combo does not start a reload;
		// the reload at the end of the constructor covers the first load.
		comboUser.addActionListener(evt -> reload());
		FlatPanel panelUser = new FlatPanel();
		panelUser.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelUser.add(new FlatLabel(Shared.getMessage("User")));
		panelUser.add(comboUser);

		FlatPanel panel = new FlatPanel();
		panel.setLayout(new BorderLayout());
		panel.add(panelUser, BorderLayout.NORTH);
		panel.add(table, BorderLayout.CENTER);
		setContent(panel);
		reload();
	}

	@Override
	public void reload() {
		Object username = comboUser.getSelectedItem();
		// The user is null when nothing is selected or the lookup returns nothing, and save then
		// does nothing.
		user = username == null ? null : InvokesTransactions.getUser(username.toString()).orElse(null);
		// Without a user there is no permission object, so every row shows unticked.
		UserPermission permission = user == null ? null : user.getDeviceConfiguration().permissions;
		try {
			// Any failure here, including the controller lookup or the cast, is shown in a dialog,
			// and the table keeps its earlier rows.
			ListPermission lpermission = ((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName()))
					.getPermissions(Shared.configuration.general.language);
			List<PermissionRow> lrow = new ArrayList<>();
			for (String name : lpermission.lpermission) {
				PermissionRow row = new PermissionRow();
				row.name = name;
				row.granted = permission != null && permission.isGranted(name);
				lrow.add(row);
			}
			table.tableData.setData(lrow);
			table.repaint();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Permissions manager"), e, true, (byte) 3);
		}
	}

	private void save() {
		// Returns with no message when reload found no user.
		if (user == null) {
			return;
		}
		UserPermission permission = new UserPermission();
		// Each item is cast to PermissionRow, which holds because reload is the only place that
		// fills the table, and it fills it only with PermissionRow objects.
		for (Object object : table.getData()) {
			PermissionRow row = (PermissionRow) object;
			if (row.granted) {
				permission.granted.add(row.name);
			}
		}
		// The user is changed before it is sent, so if addUsers fails, this user object still
		// holds the new permissions and no reload happens.
		user.getDeviceConfiguration().permissions = permission;
		try {
			((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName())).addUsers(new User[]{user});
			// Reloads after a successful send, so the table shows the user as fetched again.
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Permissions manager"), e, true, (byte) 3);
		}
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
