/*
 * Offers two constructors: a one-argument form for a NeuralCamera alone, and a full form with a
 * prepared commands object, a results table and a tabbed pane. WindowLpr adds it only for a
 * NeuralCamera.
 */
package art.client.GUI.components.devices.window.lpr.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.lpr.neural.NeuralCamera;
import art.library.model.devices.lpr.neural.NeuralCameraCommands;

/**
 * The commands of a plate-reading camera, edited and sent as PanelDeviceCommands does.
 */
public class PanelLprCommands extends PanelDeviceCommands {

	public PanelLprCommands(NeuralCamera device) {
		// Passes a fresh NeuralCameraCommands and null for both optional components.
		this(device, new NeuralCameraCommands(), null, null);
	}

	public PanelLprCommands(NeuralCamera device, NeuralCameraCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		// initialise runs after the base constructor has received all four arguments.
		initialise();
	}
}
