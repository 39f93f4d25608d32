package art.client.GUI.components.window.configuration;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Translation management. For now it only collects the message keys the current language does not
 * translate (Configuration.getMessage reports each one), in the order they were first asked for;
 * the translations window will list them.
 */
public class PanelTranslationManagement {

	private static final Set<String> lpendingTranslation = new LinkedHashSet<>();

	public static void addNewPendingTranslation(String identifier) {
		if (identifier == null) {
			return;
		}
		synchronized (lpendingTranslation) {
			lpendingTranslation.add(identifier);
		}
	}
}
