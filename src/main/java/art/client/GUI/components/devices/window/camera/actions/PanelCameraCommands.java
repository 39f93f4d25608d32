package art.client.GUI.components.devices.window.camera.actions;

import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraCommands;

/**
 * The commands of a camera in a macro or command window (the default one input per command).
 */
public class PanelCameraCommands extends PanelDeviceCommands {

	public PanelCameraCommands(Camera device, CameraCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		initialise();
	}
}
