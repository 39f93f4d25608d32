/*
 * Wraps a PanelTranslationManagement in an ArticWindow with a translated title and icon; reload
 * passes straight to the panel, and help and edit do nothing.
 */
package art.client.GUI.components.window.configuration;

import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.library.utils.resources.Resources;

/** The translations manager: a window holding PanelTranslationManagement. */
public class WindowTranslations extends ArticWindow {

	private final PanelTranslationManagement panel = new PanelTranslationManagement();

	public WindowTranslations() {
		super();
		setTitle(Shared.getMessage("Translations manager"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/translation.png"));
		setContent(panel);
	}

	@Override
	public void reload() {
		// The window holds no data of its own, so the panel does all the reloading.
		panel.reload();
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
