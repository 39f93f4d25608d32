package art.client.GUI.components.devices.window.lpr;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.lpr.actions.PanelLprCommands;
import art.library.model.devices.lpr.erm.Erm;
import art.library.model.devices.lpr.neural.NeuralCamera;

/**
 * Device window of a plate reader (Erm or NeuralCamera): the common tabs, and the commands of a
 * NeuralCamera (an Erm takes none).
 */
public class WindowLpr extends AbstractDeviceWindow {

	public WindowLpr(Erm device) {
		super(device);
	}

	public WindowLpr(NeuralCamera device) {
		super(device);
	}

	@Override
	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/car_camera_control.png";
	}

	@Override
	protected void initialise() {
		super.initialise();
		if (device instanceof NeuralCamera) {
			addTab(PanelLprCommands.class, PANEL_TYPE.ACTION);
		}
	}
}
