/*
 * Gives a signals board the shared command editor and sender of PanelDeviceCommands, typed to
 * SignalsBoardCommands so that only signals board commands can be handed in.
 */
package art.client.GUI.components.devices.window.signalsboard.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.signalsboard.SignalsBoard;
import art.library.model.devices.signalsboard.SignalsBoardCommands;

/**
 * The commands of a signals board, edited and sent as PanelDeviceCommands does.
 */
public class PanelSignalsBoardCommands extends PanelDeviceCommands {

	public PanelSignalsBoardCommands(SignalsBoard device) {
		// Starts from fresh commands, with no results table and no tabbed pane to report into.
		this(device, new SignalsBoardCommands(), null, null);
	}

	public PanelSignalsBoardCommands(SignalsBoard device, SignalsBoardCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		// Runs after super so the panel is built from the device and commands the parent already
		// holds.
		initialise();
	}
}
