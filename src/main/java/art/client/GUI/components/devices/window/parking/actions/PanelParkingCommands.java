/*
 * Passes a Parking and a ParkingCommands set to the base commands panel. WindowParking uses it for
 * every car park whose type is not Infopark.
 */
package art.client.GUI.components.devices.window.parking.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.parking.Parking;
import art.library.model.devices.parking.ParkingCommands;

/**
 * The commands of a car park (the default one input per command).
 */
public class PanelParkingCommands extends PanelDeviceCommands {

	public PanelParkingCommands(Parking device, ParkingCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		// initialise runs after the base constructor has received all four arguments.
		// WindowParking passes null for the results table and the tabbed pane.
		initialise();
	}
}
