package art.client.GUI.components;

import art.library.gui.flat.FlatButton;

import java.awt.event.ActionEvent;

/**
 * A flat button whose action cannot run twice at once: a click that arrives while the previous
 * action is still running is ignored (inferred from its use on buttons that query the server).
 */
public class FlatSyncButton extends FlatButton {

	private boolean running = false;

	public FlatSyncButton() {
		this("");
	}

	public FlatSyncButton(String text) {
		super(text);
	}

	@Override
	protected void fireActionPerformed(ActionEvent event) {
		synchronized (this) {
			if (running) {
				return;
			}
			running = true;
		}
		try {
			super.fireActionPerformed(event);
		} finally {
			synchronized (this) {
				running = false;
			}
		}
	}
}
