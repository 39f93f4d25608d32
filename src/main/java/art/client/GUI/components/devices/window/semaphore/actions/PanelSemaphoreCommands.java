/*
 * Gives a tunnel semaphore the shared command editor and sender of PanelDeviceCommands, typed to
 * SemaphoreCommands so that only semaphore commands can be handed in.
 */
package art.client.GUI.components.devices.window.semaphore.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.tunnel.semaphore.Semaphore;
import art.library.model.devices.tunnel.semaphore.SemaphoreCommands;

/**
 * The commands of a tunnel semaphore, edited and sent as PanelDeviceCommands does.
 */
public class PanelSemaphoreCommands extends PanelDeviceCommands {

	public PanelSemaphoreCommands(Semaphore device) {
		// Starts from fresh commands, with no results table and no tabbed pane.
		this(device, new SemaphoreCommands(), null, null);
	}

	public PanelSemaphoreCommands(Semaphore device, SemaphoreCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		// Runs after super so the panel is built from the device and commands the parent already
		// holds.
		initialise();
	}
}
