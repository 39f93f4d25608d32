/*
 * Gives a tunnel ventilation zone the shared command editor and sender of PanelDeviceCommands,
 * typed to VentilationZoneCommands so that only ventilation zone commands can be handed in.
 */
package art.client.GUI.components.devices.window.ventilationZone.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.tunnel.ventilationzone.VentilationZone;
import art.library.model.devices.tunnel.ventilationzone.VentilationZoneCommands;

/**
 * The commands of a tunnel ventilation zone, edited and sent as PanelDeviceCommands does.
 */
public class PanelVentilationZoneCommands extends PanelDeviceCommands {

	public PanelVentilationZoneCommands(VentilationZone device) {
		// Starts from fresh commands, with no results table and no tabbed pane to report results
		// into.
		this(device, new VentilationZoneCommands(), null, null);
	}

	public PanelVentilationZoneCommands(VentilationZone device, VentilationZoneCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		// Runs after super so the panel is built from the device and commands the parent already
		// holds.
		initialise();
	}
}
