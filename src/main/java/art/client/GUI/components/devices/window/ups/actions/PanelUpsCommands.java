/*
 * Gives a UPS the shared command editor and sender of PanelDeviceCommands, typed to UpsCommands so
 * that only UPS commands can be handed in.
 */
package art.client.GUI.components.devices.window.ups.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.electricity.ups.Ups;
import art.library.model.devices.electricity.ups.UpsCommands;

/**
 * The commands of a UPS, edited and sent as PanelDeviceCommands does.
 */
public class PanelUpsCommands extends PanelDeviceCommands {

	public PanelUpsCommands(Ups device) {
		// Starts from fresh commands, with no results table and no tabbed pane.
		this(device, new UpsCommands(), null, null);
	}

	public PanelUpsCommands(Ups device, UpsCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		// Runs after super so the panel is built from the stored device and commands.
		initialise();
	}
}
