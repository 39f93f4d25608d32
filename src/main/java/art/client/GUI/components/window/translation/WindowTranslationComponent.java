package art.client.GUI.components.window.translation;

import art.client.models.Shared;
import art.library.gui.flat.FlatWindow;

import java.awt.GraphicsEnvironment;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * In translation mode, one window lists every message key the current language does not
 * translate, as the program asks for them.
 */
public class WindowTranslationComponent extends FlatWindow {

	private static WindowTranslationComponent instance = null;
	private static boolean creating = false;
	private static final DefaultListModel<String> lidentifier = new DefaultListModel<>();

	private WindowTranslationComponent() {
		super();
		setTitle(Shared.getMessage("Pending translations"));
		hideMenuWindow();
		setContent(new JScrollPane(new JList<>(lidentifier)));
		setSize(400, 500);
	}

	/**
	 * Adds the key to the list and shows the window, creating it the first time. Called from
	 * Configuration.getMessage on any thread, so the work is done on the event thread; the
	 * window's own labels ask for messages too, which only add to the list while it is created.
	 */
	public static void startWindowTranslationComponentSingleton(String identifier) {
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		SwingUtilities.invokeLater(() -> {
			if (identifier != null && !lidentifier.contains(identifier)) {
				lidentifier.addElement(identifier);
			}
			if (creating) {
				return;
			}
			if (instance == null || !instance.isDisplayable()) {
				creating = true;
				try {
					instance = new WindowTranslationComponent();
				} finally {
					creating = false;
				}
			}
			if (!instance.isVisible()) {
				instance.setVisible(true);
			}
		});
	}
}
