package art.client.GUI.components.devices.window.signalsboard;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.signalsboard.actions.PanelSignalsBoardCommands;
import art.library.model.devices.signalsboard.SignalsBoard;

/**
 * Device window of a signals board: the common tabs and its commands.
 */
public class WindowSignalsBoard extends AbstractDeviceWindow {

	public WindowSignalsBoard(SignalsBoard device) {
		super(device);
	}

	@Override
	protected void initialise() {
		super.initialise();
		addTab(PanelSignalsBoardCommands.class, PANEL_TYPE.ACTION);
	}
}
