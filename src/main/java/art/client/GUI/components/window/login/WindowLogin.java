package art.client.GUI.components.window.login;

import art.client.GUI.components.window.ArticWindow;
import art.client.models.ModelSession;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTextField;
import art.library.utils.resources.Resources;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Asks for user and password and starts the session. ModelSession.login opens the main window; a
 * refused login shows the server's message. Closing this window before logging in ends the
 * application.
 */
public class WindowLogin extends ArticWindow {

	private final FlatTextField textUser = new FlatTextField();
	private final JPasswordField textPassword = new JPasswordField();
	private final FlatButton buttonLogin = new FlatButton(Shared.getMessage("Login"));
	private boolean logged = false;

	public WindowLogin() {
		super();
		setTitle(Shared.getMessage("Login"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/avatar.png"));
		hideMenuWindow();

		FlatPanel panel = new FlatPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(6, 6, 6, 6);
		c.fill = GridBagConstraints.HORIZONTAL;

		c.gridx = 0; c.gridy = 0; c.weightx = 0;
		panel.add(new FlatLabel(Shared.getMessage("User")), c);
		c.gridx = 1; c.weightx = 1;
		panel.add(textUser, c);
		c.gridx = 0; c.gridy = 1; c.weightx = 0;
		panel.add(new FlatLabel(Shared.getMessage("Password")), c);
		c.gridx = 1; c.weightx = 1;
		panel.add(textPassword, c);
		c.gridx = 1; c.gridy = 2; c.weightx = 0; c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.EAST;
		buttonLogin.getLook().horizontalAlignment = SwingConstants.CENTER;
		panel.add(buttonLogin, c);
		setContent(panel);

		buttonLogin.addActionListener(evt -> login());
		getRootPane().setDefaultButton(buttonLogin);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				if (!logged) {
					System.exit(0);
				}
			}
		});
	}

	/** Logs in off the event thread (it talks to the server); the answer comes back on it. */
	private void login() {
		// A blank user logs in as the user the server knows for this computer's account
		String user = textUser.getText().isBlank() ? null : textUser.getText().trim();
		String password = new String(textPassword.getPassword());
		buttonLogin.setEnabled(false);
		new Thread(() -> {
			try {
				ModelSession.login(user, password);
				SwingUtilities.invokeLater(() -> {
					logged = true;
					dispose();
				});
			} catch (Exception e) {
				String message = e.getMessage() != null ? e.getMessage() : e.toString();
				SwingUtilities.invokeLater(() -> {
					buttonLogin.setEnabled(true);
					FlatDialog.showDialog(this, Shared.getMessage("Login"), message, true, (byte) 3);
				});
			}
		}, "login").start();
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
