/*
 * Accepts any Device together with a ParkingCommands set and passes both to the base commands
 * panel. WindowParking chooses it for TYPE_INFOPARK car parks.
 */
package art.client.GUI.components.devices.window.parking.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.Device;
import art.library.model.devices.parking.ParkingCommands;

/**
 * The commands of an Infopark car park (the default one input per command).
 */
public class PanelParkingInfoparkCommands extends PanelDeviceCommands {

	public PanelParkingInfoparkCommands(Device device, ParkingCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		// initialise runs after the base constructor has received the device, the commands and the
		// two optional components.
		initialise();
	}
}
