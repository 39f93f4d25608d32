package art.client.GUI.components.window.windowScenariosManager;

import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.map.MapWindow;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.client.utils.interfaces.workspaces.IWorkspaceComponent;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.transactions.client.WorkspaceState;
import art.library.model.transactions.workspace.Workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The saved workspaces (objects of class Workspace on the transactions server): listed, opened,
 * saved from the current layout, their folder renamed, deleted. A workspace holds the bounds of
 * each open client window and the state of each IWorkspaceComponent inside them.
 */
public class PanelWorkSpace extends FlatPanel {

	/** Load target: the layout is applied to the open main (map) window and the windows open with it. */
	public static final int MAP_WINDOW = 0;

	private final FlatTableVerticalFilter table = new FlatTableVerticalFilter();

	public PanelWorkSpace() {
		setLayout(new BorderLayout());

		FlatButton buttonReload = new FlatButton(Shared.getMessage("&Reload"));
		buttonReload.addActionListener(evt -> reload());
		FlatButton buttonOpen = new FlatButton(Shared.getMessage("&Open"));
		buttonOpen.addActionListener(evt -> {
			for (Object object : table.getSelectedData()) {
				loadSelectedWorkspace((Workspace) object, MAP_WINDOW);
			}
		});
		FlatButton buttonSave = new FlatButton(Shared.getMessage("&Save current layout"));
		buttonSave.addActionListener(evt -> {
			if (QuickWorkspacePopup.createWorkspace(SwingUtilities.getWindowAncestor(this))) {
				reload();
			}
		});
		FlatButton buttonRename = new FlatButton(Shared.getMessage("Re&name folder"));
		buttonRename.addActionListener(evt -> renameFolder());
		FlatButton buttonDelete = new FlatButton(Shared.getMessage("&Delete"));
		buttonDelete.addActionListener(evt -> delete());

		FlatPanel panelButtons = new FlatPanel();
		panelButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelButtons.add(buttonReload);
		panelButtons.add(buttonOpen);
		panelButtons.add(buttonSave);
		panelButtons.add(buttonRename);
		panelButtons.add(buttonDelete);

		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "name", 0.5f, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Folder"), "folder", 0.5f, false, true, 2));
		table.initialise();
		table.setEditable(false);
		table.allowEditing(false);

		add(panelButtons, BorderLayout.NORTH);
		add(table, BorderLayout.CENTER);
		reload();
	}

	/** All saved workspaces. */
	public void reload() {
		try {
			table.tableData.setData(InvokesTransactions.getObjectsSummary(Workspace.class.getName(), "", true));
			table.repaint();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Workspaces"), e, true, (byte) 3);
		}
	}

	private void renameFolder() {
		Object[] lselected = table.getSelectedData();
		if (lselected.length == 0) {
			return;
		}
		String previousFolder = ((Workspace) lselected[0]).folder;
		String folder = ArticWindow.askName(this, Shared.getMessage("Rename folder"), Shared.getMessage("Folder"));
		if (folder == null) {
			return;
		}
		try {
			InvokesTransactions.renameObjectFolder(Workspace.class.getName(), previousFolder == null ? "" : previousFolder, folder);
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Rename folder"), e, true, (byte) 3);
		}
	}

	private void delete() {
		Object[] lselected = table.getSelectedData();
		if (lselected.length == 0 || FlatDialog.showDialog(this, Shared.getMessage("Delete"), Shared.getMessage("Delete the selected workspaces?"), true, (byte) 1) != 0) {
			return;
		}
		try {
			InvokesTransactions.removeObject(Workspace[].class.getName(), Arrays.copyOf(lselected, lselected.length, Workspace[].class));
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Delete"), e, true, (byte) 3);
		}
	}

	/** The current layout: bounds of every open client window and the state of its workspace components. */
	public static Workspace getCurrentWorkspace(String name, String folder) {
		Workspace workspace = new Workspace();
		workspace.name = name;
		workspace.folder = folder;
		for (Window window : Window.getWindows()) {
			if (!(window instanceof ArticWindow) || !window.isVisible()) {
				continue;
			}
			WorkspaceState state = new WorkspaceState();
			state.saveValue("x", window.getX());
			state.saveValue("y", window.getY());
			state.saveValue("width", window.getWidth());
			state.saveValue("height", window.getHeight());
			state.saveValue("maximized", (((Frame) window).getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH);
			workspace.lstate.put(window.getClass().getName(), state);
			for (IWorkspaceComponent component : getWorkspaceComponents(window)) {
				WorkspaceState componentState = new WorkspaceState();
				component.fillWorkspaceCustomValues(componentState);
				workspace.lstate.put(component.getWorkspaceComponentIdentifier(), componentState);
			}
		}
		return workspace;
	}

	/**
	 * Reads the whole workspace (the menu holds only its summary) and applies it to the open
	 * windows: the main window when the target is MAP_WINDOW, the other open windows of the saved
	 * classes, and the components whose identifier it holds.
	 */
	public static void loadSelectedWorkspace(Workspace workspace, int target) {
		Workspace saved;
		try {
			saved = (Workspace) InvokesTransactions.getObject(Workspace.class.getName(), workspace.name, workspace.folder == null ? "" : workspace.folder);
		} catch (Exception e) {
			FlatDialog.showDialog(null, Shared.getMessage("Workspaces"), e, true, (byte) 3);
			return;
		}
		if (saved == null || saved.lstate == null) {
			return;
		}
		for (Window window : Window.getWindows()) {
			if (!(window instanceof ArticWindow) || !window.isDisplayable()) {
				continue;
			}
			if (window instanceof MapWindow && target != MAP_WINDOW) {
				continue;
			}
			WorkspaceState state = saved.lstate.get(window.getClass().getName());
			if (state != null) {
				window.setBounds(state.getIntegerValueOpt("x").orElse(window.getX()), state.getIntegerValueOpt("y").orElse(window.getY()),
						state.getIntegerValueOpt("width").orElse(window.getWidth()), state.getIntegerValueOpt("height").orElse(window.getHeight()));
				if (state.getBooleanValueOpt("maximized").orElse(false)) {
					((Frame) window).setExtendedState(Frame.MAXIMIZED_BOTH);
				}
			}
			for (IWorkspaceComponent component : getWorkspaceComponents(window)) {
				WorkspaceState componentState = saved.lstate.get(component.getWorkspaceComponentIdentifier());
				if (componentState != null) {
					component.loadWorkspaceCustomState(componentState);
				}
			}
		}
	}

	/** The window itself (when it is one) and every component inside it that is a workspace component. */
	private static List<IWorkspaceComponent> getWorkspaceComponents(Component component) {
		List<IWorkspaceComponent> result = new ArrayList<>();
		if (component instanceof IWorkspaceComponent) {
			result.add((IWorkspaceComponent) component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				result.addAll(getWorkspaceComponents(child));
			}
		}
		return result;
	}
}
