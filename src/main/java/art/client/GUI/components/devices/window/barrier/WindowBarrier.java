package art.client.GUI.components.devices.window.barrier;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.barrier.actions.PanelBarrierCommands;
import art.library.model.devices.barrier.Barrier;

/**
 * Device window of a barrier: the common tabs and its commands.
 */
public class WindowBarrier extends AbstractDeviceWindow {

	public WindowBarrier(Barrier device) {
		super(device);
	}

	@Override
	protected void initialise() {
		super.initialise();
		addTab(PanelBarrierCommands.class, PANEL_TYPE.ACTION);
	}
}
