package art.client.GUI.components.window.windowScenariosManager;

import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatToast;
import art.library.model.transactions.workspace.Workspace;
import art.client.GUI.components.window.ArticWindow;

import java.awt.Window;

import javax.swing.FocusManager;

/** Saves the current layout as a workspace: under a name the user gives, or as the default one. */
public class QuickWorkspacePopup {

	/** Name of the workspace the "Set current layout as default workspace" item writes. */
	public static final String DEFAULT_WORKSPACE = "Default";

	/** Asks for a name (an empty one is refused) and saves the current layout under it. */
	public static boolean createWorkspace(Window parent) {
		String name = ArticWindow.askName(parent, Shared.getMessage("Create workspace"), Shared.getMessage("Name"));
		return name != null && save(parent, name);
	}

	public static void setCurrentLayoutAsDefaultWorkspace() {
		save(FocusManager.getCurrentManager().getActiveWindow(), DEFAULT_WORKSPACE);
	}

	private static boolean save(Window parent, String name) {
		try {
			Workspace workspace = PanelWorkSpace.getCurrentWorkspace(name, "");
			boolean saved = InvokesTransactions.addObject(Workspace[].class.getName(), new Workspace[]{workspace});
			if (saved) {
				FlatToast.showToast(parent, Shared.getMessage("Workspace saved"), (byte) 0);
			}
			return saved;
		} catch (Exception e) {
			FlatDialog.showDialog(parent, Shared.getMessage("Create workspace"), e, true, (byte) 3);
			return false;
		}
	}
}
