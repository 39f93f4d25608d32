package art.client.GUI.components;

import art.library.gui.flat.FlatButton;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * A flat button whose action cannot run twice at once: a click that arrives while the previous
 * action is still waiting or running is ignored (inferred from its use on buttons that query the
 * server). A click made on a button not yet on screen (by the panel that is still building it, as
 * RTZ32_PanelSend_Historical does before its table exists) runs once the current event has ended.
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
		if (isShowing()) {
			fire(event);
		} else {
			SwingUtilities.invokeLater(() -> fire(event));
		}
	}

	private void fire(ActionEvent event) {
		try {
			super.fireActionPerformed(event);
		} finally {
			synchronized (this) {
				running = false;
			}
		}
	}
}
