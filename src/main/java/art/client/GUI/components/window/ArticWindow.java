package art.client.GUI.components.window;

import art.client.models.Shared;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatWindow;

import java.awt.Component;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Timer;

/**
 * Base of the client's windows: a FlatWindow (tool bar and content) whose timer() runs every
 * second while the window is open. Subclasses fill the hooks: reload on demand, edit from the
 * Edit toggle, and help.
 */
public abstract class ArticWindow extends FlatWindow {

	/** Calls timer() every second (subclasses may change the delay) from opening to closing. */
	protected final Timer secondTimer;

	public ArticWindow() {
		super();
		secondTimer = new Timer(1000, evt -> {
			try {
				timer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				secondTimer.start();
			}

			@Override
			public void windowClosed(WindowEvent e) {
				secondTimer.stop();
			}
		});
	}

	public abstract void help();

	public abstract void edit(boolean value);

	public void reload() {
	}

	public void timer() {
	}

	/**
	 * Asks for a name under this title; null when cancelled, or when it is empty (the user is told
	 * so); otherwise the name trimmed.
	 */
	public static String askName(Component parent, String title, String label) {
		String name = FlatDialog.showDialogInput(parent, title, label, true, (byte) 4);
		if (name == null) {
			return null;
		}
		if (name.trim().isEmpty()) {
			FlatDialog.showDialog(parent, title, Shared.getMessage("The name cannot be empty"), true, (byte) 2);
			return null;
		}
		return name.trim();
	}
}
