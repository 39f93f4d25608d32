package art.client.GUI.components.window.map;

import art.client.GUI.components.MainMenu;
import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.GuiManager;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.WindowConstants;

/**
 * The main window: the main menu behind the Menu button and a status line with the number of
 * devices the model holds. The map and the device trees go in its content.
 */
public class MapWindow extends ArticWindow {

	private final MainMenu mainMenu;
	private final FlatLabel labelStatus = new FlatLabel();

	public MapWindow() {
		super();
		setTitle(Shared.getMessage("Map"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/map49.png"));

		mainMenu = new MainMenu(this);
		FlatButton buttonMenu = new FlatButton(Shared.getMessage("Menu"));
		buttonMenu.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/menu.png"));
		buttonMenu.addActionListener(evt -> mainMenu.show(buttonMenu, 0, buttonMenu.getHeight()));
		addButtonMenu(buttonMenu);

		getContentPane().add(labelStatus, BorderLayout.SOUTH);
		timer();
		grants();

		// Closing the last main window closes the application (after confirmation).
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				for (Window window : Window.getWindows()) {
					if (window != MapWindow.this && window instanceof MapWindow && window.isDisplayable()) {
						dispose();
						return;
					}
				}
				GuiManager.closeApplication(MapWindow.this);
			}
		});
	}

	/** Rebuilds the main menu for the current user's permissions. */
	public void grants() {
		mainMenu.grants();
	}

	@Override
	public void timer() {
		labelStatus.setText(Shared.getMessage("Devices") + ": " + Shared.model.modelDevices.getAllDevices().size());
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}
}
