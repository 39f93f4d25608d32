/*
 * Shows PanelWorkSpace in a window with a localized title and icon; reload is handed straight to
 * the panel, while help and edit are left empty and do nothing here.
 */
package art.client.GUI.components.window.windowScenariosManager;

import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.library.utils.resources.Resources;

/** The workspaces manager: a window holding PanelWorkSpace. */
public class WindowWorkSpace extends ArticWindow {

	/**
	 * Built with the field, so it already exists when the constructor hands it to setContent.
	 */
	private final PanelWorkSpace panel = new PanelWorkSpace();

	public WindowWorkSpace() {
		super();
		setTitle(Shared.getMessage("Workspaces manager"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/window30.png"));
		setContent(panel);
	}

	@Override
	public void reload() {
		panel.reload();
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
